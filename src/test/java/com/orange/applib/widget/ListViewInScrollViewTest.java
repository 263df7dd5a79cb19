/*
 * Fills a 350 px tall ListViewInScrollView with 20 rows of 100 px and uses setSelectionFromTop to
 * put the first or last row near an edge. scrollToTop must be true only when the first row's top
 * is at the list's top. scrollToBottom must be true only when the last row fits fully inside the
 * list, so a row cut off by even 20 px does not count.
 */
package com.orange.applib.widget;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListViewInScrollViewTest {

    @Test
    public void aPartlyHiddenEndRowIsNotTheEnd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ListViewInScrollView list = new ListViewInScrollView(activity);
        // The items are all null; getView ignores them and returns a blank TextView 100 px tall,
        // so only the row height matters.
        list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[20]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return row;
            }
        });
        activity.setContentView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 350));

        // Row 0's top at -20 hides its first 20 px, so the list is not at the top.
        list.setSelectionFromTop(0, -20);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.scrollToTop());
        list.setSelectionFromTop(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.scrollToTop());

        // Row 19's top at 270 puts its bottom at 370, 20 px past the 350 px list; at 250 its
        // bottom lands exactly at 350, which counts as the end.
        list.setSelectionFromTop(19, 270);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.scrollToBottom());
        list.setSelectionFromTop(19, 250);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.scrollToBottom());
    }
}
