/*
 * Keeps a count of at least 1 and shows it between a minus and a plus text view, all created in
 * the constructor. A shared click listener works out the new count, stores it through setNumber
 * and then tells the listener. setNumber alone only updates what is shown.
 */
package com.orange.applib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity picker built in code: a minus button, the number and a plus button. The number never
 * goes below 1; plus and minus report the new number with this layout as the view.
 */
public class NumberChoiceLayout extends LinearLayout {
    public interface OnNumberChangeListener {
        void onChange(View view, int num);
    }

    private int number = 1;
    private TextView tv_number;
    private View btn_plus;
    private OnNumberChangeListener mListener;

    public NumberChoiceLayout(Context context) {
        this(context, null);
    }

    public NumberChoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the minus and plus views get this listener, so any view other than plus
                // means minus.
                int n = v == btn_plus ? number + 1 : number - 1;
                // At 1, minus changes nothing and the listener is not called; plus has no upper
                // bound.
                if (n >= 1) {
                    setNumber(n);
                    if (mListener != null)
                        mListener.onChange(NumberChoiceLayout.this, n);
                }
            }
        };
        // The minus view needs no field, since the click listener only compares against btn_plus.
        addText("-").setOnClickListener(click);
        tv_number = addText("1");
        btn_plus = addText("+");
        btn_plus.setOnClickListener(click);
    }

    private TextView addText(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setMinWidth((int) (32 * getResources().getDisplayMetrics().density));
        addView(tv);
        return tv;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Shows n (at least 1) without notifying the listener.
     */
    public void setNumber(int n) {
        // Values below 1, such as 0 or -5, are stored and shown as 1.
        number = Math.max(1, n);
        tv_number.setText(String.valueOf(number));
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        mListener = listener;
    }
}
