package com.galretra.zuihuasuan;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.plugapi.AppSetting;
import com.orange.pluglib.utils.LocationUtil;
import com.orange.plugmainview.R;
import com.orange.pluglib.snetwork.OkHttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in on a free port, the server setting pointing at it,
 * MainActivity launched, and the user's steps (clicks, typing) on the screen on top.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected BackendServer server;
    protected MainActivity activity;
    private String serverSetting;

    @Before
    public void launch() {
        server = BackendServer.start(0);
        serverSetting = System.getProperty(OkHttpRequest.SERVER_PROPERTY);
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
        AppSetting.setting = null;
        activity = Robolectric.setupActivity(MainActivity.class);
        settle();
    }

    @After
    public void stop() {
        // The chosen city and the last fix are kept in statics, which outlive the test.
        AppSetting.init(activity).setChoiceArea(null);
        LocationUtil.lastLocation = null;
        server.stop();
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, serverSetting);
    }

    /**
     * Lets background work and the main thread's due tasks run for a while.
     */
    protected void settle() {
        for (int i = 0; i < 8; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
    }

    /**
     * The screen on top of the stack (fragments without a view, such as Glide's, aside).
     */
    protected Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isAdded() && !fragments.get(i).isHidden() && fragments.get(i).getView() != null) {
                return fragments.get(i);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T find(int id) {
        View view = top().getView().findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id) + " on " + top(), view);
        return (T) view;
    }

    protected void click(int id) {
        find(id).performClick();
        settle();
    }

    protected void type(int id, String text) {
        ((TextView) find(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /**
     * Clicks the first shown view in the root whose text is the given one.
     */
    protected void clickText(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no \"" + text + "\" shown", view);
        view.performClick();
        settle();
    }

    protected View withText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The message of the latest dialog, which is then closed.
     */
    protected String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        dialog.dismiss();
        return message.getText().toString();
    }

    /**
     * Logs in as the seeded user through the mine tab and the login screen.
     */
    protected void login() {
        click(R.id.rad_mine);
        click(R.id.layout_logout);
        type(R.id.edt_phone, "13800000000");
        type(R.id.edt_pwd, "123456");
        click(R.id.btn_login);
    }
}
