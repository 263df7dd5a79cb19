/*
 * Drives the main screen right after launch. It checks the home grid, with its "--" coin total and
 * 兑换 entry, then switches to the found, mine and home tabs in turn, and confirms that a push with
 * kind 2 brings up the notice center.
 */
package com.galretra.zuihuasuan;

import android.view.View;
import android.widget.RadioButton;

import com.orange.plugmainview.R;
import com.orange.plugmainview.found.NoticeCenterFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends JobTest {

    @Test
    public void launchShowsHomeAndEachTabButtonSwitches() {
        View home = find(R.id.gridview);
        assertTrue(home.isShown());
        assertEquals("--", text(R.id.tv_home_dorllsum));
        assertNotNull(withText(home, "兑换"));

        click(R.id.rad_foune);
        assertFalse(home.isShown());
        assertNotNull(withText(top().getView(), "通知中心"));

        click(R.id.rad_mine);
        assertTrue(find(R.id.layout_logout).isShown());
        assertTrue(((RadioButton) find(R.id.rad_mine)).isChecked());

        click(R.id.rad_home);
        // The home view captured at launch is shown again, so going back to the home tab brings
        // back that same view.
        assertTrue(home.isShown());
    }

    @Test
    public void pushIntentOpensTheNoticeCenter() {
        push(2);
        assertTrue(top() instanceof NoticeCenterFragment);
    }
}
