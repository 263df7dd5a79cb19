/*
 * Link movement method that keeps the links in a TextView clickable while clearing the selection
 * highlight that each touch leaves.
 */
package com.orange.applib.util;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 可点击链接、但点击后不留下选中背景的MovementMethod
 */
public class LinkMovementNoSelectionMethod extends LinkMovementMethod {

    private static LinkMovementNoSelectionMethod instance;

    /**
     * Created on first use and then shared by every TextView that uses it.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementNoSelectionMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = super.onTouchEvent(widget, buffer, event);
        // Cleared after super, so the link press is handled first and only then is its highlight
        // removed. The return value still reports whether super handled the event.
        Selection.removeSelection(buffer);
        return handled;
    }
}
