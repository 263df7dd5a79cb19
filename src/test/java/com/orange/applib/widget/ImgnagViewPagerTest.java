/*
 * Places ImgnagViewPager in an activity's layout and advances the main looper clock in whole
 * seconds. In a FrameLayout its height must follow its parent's width while its margins stay. Its
 * banner must turn pages only while it is attached to a window.
 */
package com.orange.applib.widget;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.orange.applib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImgnagViewPagerTest {

    private FrameLayout frame;
    private ImgnagViewPager pager;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
        // The pager starts unattached so that each test chooses its own parent.
        pager = new ImgnagViewPager(activity);
    }

    private void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void inAFrameItTakesItsHeightFromItsWidthAndKeepsItsMargins() {
        // The requested height of 100 is expected to be replaced; for example, a 480 px wide frame
        // gives (int) (480 * 0.4) = 192 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        params.topMargin = 7;
        frame.addView(pager, params);
        idleFor(1);

        // The params read back are still FrameLayout params with the top margin of 7, so the
        // height change must keep the caller's margins.
        FrameLayout.LayoutParams now = (FrameLayout.LayoutParams) pager.getLayoutParams();
        assertEquals(7, now.topMargin);
        assertEquals((int) (frame.getWidth() * 0.4), pager.getHeight());
    }

    @Test
    public void theBannerTurnsOnlyWhileAttached() {
        pager.setimsges(new ArrayList<>(Arrays.asList("a", "b")), 0);
        ViewPager pages = (ViewPager) pager.findViewById(R.id.vPager);
        LinearLayout column = new LinearLayout(frame.getContext());
        frame.addView(column);
        column.addView(pager);
        // Five seconds attached moves the banner from page 0 to page 1.
        idleFor(5);
        assertEquals(1, pages.getCurrentItem());

        column.removeView(pager);
        // While detached, five more seconds leave the page unchanged.
        idleFor(5);
        assertEquals(1, pages.getCurrentItem());

        column.addView(pager);
        idleFor(5);
        // Attached again, the banner turns from page 1 to page 0; with two images it wraps around.
        assertEquals(0, pages.getCurrentItem());
    }
}
