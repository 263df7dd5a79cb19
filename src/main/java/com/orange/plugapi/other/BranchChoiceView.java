/*
 * Builds a list with a letter index strip beside it. The inflated layout supplies a
 * PinnedSectionListView and a LetterAlistView, and touching a letter scrolls the list to the row
 * its adapter reports for that letter. The strip starts hidden, and setChoiceText passes the
 * letters through to it.
 */
package com.orange.plugapi.other;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hb.views.PinnedSectionListView;
import com.orange.applib.R;
import com.orange.applib.base.ListLetterInterface;
import com.orange.applib.widget.LetterAlistView;

public class BranchChoiceView extends LinearLayout {

    private PinnedSectionListView listView;
    private LetterAlistView letterAlistView;


    public BranchChoiceView(Context context) {
        super(context);
        init(context);
    }

    public BranchChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BranchChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public BranchChoiceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with no parent and then added, so its root layout params are not
        // resolved against this view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_branch, null);
        addView(view);
        listView = (PinnedSectionListView) view.findViewById(R.id.listView);
        letterAlistView = (LetterAlistView) view.findViewById(R.id.litterAlistView);

        letterAlistView.setOnTouchingLetterChangedListener(new LetterAlistView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The cast needs the list's adapter to implement ListLetterInterface and to be set
                // before the first touch. BranchChoiceAdapter is one such adapter: it returns the
                // index of the row whose key matches the touched letter.
                ListLetterInterface getter = (ListLetterInterface)listView.getAdapter();
                listView.setSelection(getter.getLetterStartIndex(s));
            }
        });
        // Hidden from the start; no code in this class makes it visible again.
        letterAlistView.setVisibility(GONE);
    }


    public void setChoiceText(String... choiceText) {
        letterAlistView.setChoiceText(choiceText);
    }
}
