/*
 * Starts AppButton's countdown and moves the main looper's clock forward. After one second the
 * button must read "59 s" and ignore clicks; after sixty seconds in total it must show the
 * change_pwd_get_code string and be clickable again.
 */
package com.orange.applib.widget;

import android.app.Activity;
import android.os.Looper;

import com.orange.applib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppButtonTest {

    @Test
    public void theCountdownRunsFromSixtyAndEndsClickable() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppButton button = new AppButton(activity);
        activity.setContentView(button);

        // The test expects the countdown to advance with the main looper's clock, which idleFor
        // moves forward without real waiting.
        button.startDelay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59 s", button.getText().toString());
        assertFalse(button.isClickable());

        // One second plus 59 brings the total to 60, the full length of the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(activity.getString(R.string.change_pwd_get_code), button.getText().toString());
        assertTrue(button.isClickable());
    }
}
