/*
 * Lays out a LetterAlistView 20 px wide and 260 px tall and sends it touch events to check which
 * letters its listener reports. A letter is reported once as the finger moves onto it and again on
 * each new touch down, and setChoiceText replaces the letter set. The second test wires the bar to
 * a ListView through CityAdapter, so a touched letter scrolls the list to that letter's first row.
 */
package com.orange.applib.widget;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.orange.applib.base.ListLetterInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LetterAlistViewTest {

    /** Rows sorted by pinyin; a letter starts at its first row. */
    static class CityAdapter extends ArrayAdapter<String> implements ListLetterInterface {
        CityAdapter(Activity activity, List<String> rows) {
            super(activity, android.R.layout.simple_list_item_1, rows);
        }

        @Override
        public int getLetterStartIndex(String letter) {
            for (int i = 0; i < getCount(); i++)
                if (getItem(i).startsWith(letter))
                    return i;
            return 0;
        }
    }

    private Activity activity;
    private LetterAlistView bar;
    /**
     * Filled by the listener from setUp; the second test replaces that listener, so this list
     * stays empty there.
     */
    private final List<String> touched = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        bar = new LetterAlistView(activity);
        bar.setOnTouchingLetterChangedListener(new LetterAlistView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                touched.add(s);
            }
        });
        // 26 letters on 260 px: 10 px each.
        bar.layout(0, 0, 20, 260);
    }

    /**
     * x = 10 is the middle of the 20 px bar; down time and event time are equal, so each event
     * stands alone.
     */
    private void touch(int action, float y) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    @Test
    public void touchingOrSlidingOntoALetterReportsItOnce() {
        // At 10 px per letter, y = 25 is index 2 ("C"), y = 28 is still "C" and not reported
        // again, y = 255 is index 25 ("Z"), and a fresh down on "Z" reports it again, giving [C,
        // Z, Z].
        touch(MotionEvent.ACTION_DOWN, 25);
        touch(MotionEvent.ACTION_MOVE, 28);
        touch(MotionEvent.ACTION_MOVE, 255);
        touch(MotionEvent.ACTION_UP, 255);
        touch(MotionEvent.ACTION_DOWN, 255);
        assertEquals("[C, Z, Z]", touched.toString());

        // Three letters on 260 px take about 86.7 px each, so y = 100 falls in index 1 ("B"), the
        // fourth report.
        bar.setChoiceText(new String[]{"A", "B", "C"});
        touch(MotionEvent.ACTION_DOWN, 100);
        assertEquals("B", touched.get(3));
    }

    @Test
    public void aLetterLeadsTheListToItsFirstRow() {
        final ListView list = new ListView(activity);
        List<String> rows = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++)
            for (int i = 1; i <= 3; i++) rows.add(c + "city" + i);
        list.setAdapter(new CityAdapter(activity, rows));
        LinearLayout root = new LinearLayout(activity);
        root.addView(list, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // The bar keeps 20 by 260 inside the row, so the 10 px per letter from setUp still holds.
        root.addView(bar, new LinearLayout.LayoutParams(20, 260));
        activity.setContentView(root);
        // As BranchChoiceView does.
        bar.setOnTouchingLetterChangedListener(new LetterAlistView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                ListLetterInterface getter = (ListLetterInterface) list.getAdapter();
                list.setSelection(getter.getLetterStartIndex(s));
            }
        });
        // Idling lets the list lay out before the touch, so setSelection has rows to position.
        shadowOf(Looper.getMainLooper()).idle();

        // y = 65 is index 6 ("G"), and with three rows per letter the G rows start at 6 * 3 = 18,
        // which is "Gcity1".
        touch(MotionEvent.ACTION_DOWN, 65);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gcity1", list.getItemAtPosition(list.getFirstVisiblePosition()));
    }
}
