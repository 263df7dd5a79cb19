/*
 * Draws a column of index letters and turns touches into letter picks. onDraw splits the height
 * into equal slots, and onTouchEvent maps the touch y to a slot. A slot is reported only when it
 * differs from the last pick, which choose holds until the finger lifts.
 */
package com.orange.applib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter index bar (A–Z unless set). Touching or sliding over a letter reports it once
 * to the listener, which moves its list to that letter.
 */
public class LetterAlistView extends View {
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private String[] letters = new String[26];
    /**
     * -1 means no letter is picked, so the first touch always reports.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;

    public LetterAlistView(Context context) {
        this(context, null);
    }

    public LetterAlistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 26; i++)
            letters[i] = String.valueOf((char) ('A' + i));
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    /**
     * Sets the letters shown, and shows the bar.
     */
    public void setChoiceText(String[] choiceText) {
        letters = choiceText;
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() * 1f / letters.length;
        for (int i = 0; i < letters.length; i++) {
            // Each letter is centred in its slot: with a 20 px slot and 12 px text the baseline is
            // at 20·i + 16.
            canvas.drawText(letters[i], getWidth() / 2f, h * i + (h + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Lifting the finger clears the pick, so touching the same letter again reports it again.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            return true;
        }
        // Each letter owns an equal slice of the height: with 26 letters on 520 px, y 30 is "B".
        int index = (int) (event.getY() / getHeight() * letters.length);
        // A y above the top, or at or below the bottom, maps outside the array and is ignored.
        if (index != choose && index >= 0 && index < letters.length) {
            choose = index;
            if (mListener != null)
                mListener.onTouchingLetterChanged(letters[index]);
        }
        // Returning true for DOWN as well keeps the move events coming to this view.
        return true;
    }
}
