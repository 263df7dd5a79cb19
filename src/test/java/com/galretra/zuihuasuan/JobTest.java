/*
 * Runs each UI test against a fresh BackendServer on a free port: the OkHttpRequest server system
 * property is pointed at it, MainActivity is launched under Robolectric, and stop undoes both and
 * clears statics that survive between tests. Every user step (click, tap, back, confirm,
 * pickImage, push) ends in settle, which alternates short real sleeps for OkHttp and UiThread
 * worker threads with advancing the paused main looper until nothing is running or queued. Screen
 * lookups go through top(), the newest added, visible fragment that has a view. The call helpers
 * POST forms straight to the server over HttpURLConnection to seed or read backend state without
 * going through the app's own client.
 */
package com.galretra.zuihuasuan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.util.Md5;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.SYBViewPager;
import com.orange.plugapi.AppSetting;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.utils.LocationUtil;
import com.orange.plugmainview.R;
import com.orange.pluglib.snetwork.OkHttpRequest;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in on a free port, the server setting pointing at it,
 * MainActivity launched, and the user's steps (clicks, typing) on the screen on top, plus the
 * calls to the backend stand-in that set up or check what a job leaves there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected BackendServer server;
    protected MainActivity activity;
    /**
     * Holds the property value from before this test so stop can put it back for later tests.
     */
    private String serverSetting;

    @Before
    public void launch() {
        // Port 0 lets the system pick a free port; server.port() reports the real one used in
        // every URL below.
        server = BackendServer.start(0);
        serverSetting = System.getProperty(OkHttpRequest.SERVER_PROPERTY);
        // Set before the activity is created, so the requests MainActivity makes while starting
        // already go to this server.
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
        // Clears the static AppSetting.setting left by an earlier test in the same JVM before the
        // activity starts.
        AppSetting.setting = null;
        // setupActivity drives the activity through create, start and resume; settle then lets the
        // requests fired on start finish.
        activity = Robolectric.setupActivity(MainActivity.class);
        settle();
    }

    @After
    public void stop() {
        // The chosen city and the last fix are kept in statics, which outlive the test.
        AppSetting.init(activity).setChoiceArea(null);
        // Cleared here as well, or a fix from this test would be seen by the next one.
        LocationUtil.lastLocation = null;
        server.stop();
        // Restored only after the server has stopped, so the property never names a server that is
        // going away.
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, serverSetting);
    }

    // ------------------------------------------------------------------ waiting

    /** Lets background work and the main thread's due tasks run, going on while the app is still busy. */
    protected void settle() {
        // One pause always runs, so even an idle app has its posted tasks run; then up to 40 more
        // while busy, capping real sleep at about 41 × 8 × 30 ms = 9.84 s.
        pause();
        for (int i = 0; i < 40 && busy(); i++) {
            pause();
        }
    }

    /** A fixed while of background work and of the main thread's due tasks. */
    private static void pause() {
        // Each round gives worker threads 30 ms of real time, then moves the main looper's clock
        // 150 ms and runs what came due; 8 rounds add up to 240 ms real and 1200 ms looper time.
        for (int i = 0; i < 8; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
    }

    /** Whether an app request or UiThread task is still running, or has left the main thread a task not yet run. */
    private static boolean busy() {
        try {
            // Reads private fields by name, so renaming client in OkHttpRequest or POOL in
            // UiThread turns every settle into an IllegalStateException.
            Field client = OkHttpRequest.class.getDeclaredField("client");
            client.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) client.get(OkHttpRequest.getInstance())).getDispatcher();
            Field pool = UiThread.class.getDeclaredField("POOL");
            pool.setAccessible(true);
            // Busy means a call is running or queued on the OkHttp dispatcher, or a thread of its
            // executor or of UiThread's pool is still active.
            boolean working = dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() > 0
                    || ((ThreadPoolExecutor) dispatcher.getExecutorService()).getActiveCount() > 0
                    || ((ThreadPoolExecutor) pool.get(null)).getActiveCount() > 0;
            // Workers first: a worker posts its answer before it ends, so once none runs, the answer is queued.
            return working || !shadowOf(Looper.getMainLooper()).isIdle();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ the screen on top

    /** The screen on top of the stack (fragments without a view, such as Glide's, aside). */
    protected Fragment top() {
        // The manager lists fragments in the order they were added, so scanning from the end finds
        // the newest screen first.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isAdded() && !fragments.get(i).isHidden() && fragments.get(i).getView() != null) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /** The view with the id on the screen on top, which must be there. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T find(int id) {
        View view = top().getView().findViewById(id);
        // On failure the message names the id by its resource entry name, e.g. "no view btn_login
        // on …", plus the fragment on top.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id) + " on " + top(), view);
        // The cast is unchecked; asking for the wrong type fails only where the caller assigns the
        // result, with a ClassCastException.
        return (T) view;
    }

    /** Clicks the view with the id on the screen on top. */
    protected void click(int id) {
        find(id).performClick();
        settle();
    }

    /** Clicks the view with the id in the root (a popup's content, say). */
    protected void clickIn(View root, int id) {
        // Unlike click, the root is given directly, so views outside the top fragment's tree (a
        // popup's content) can be reached.
        root.findViewById(id).performClick();
        settle();
    }

    /** Types the text into the field with the id on the screen on top. */
    protected void type(int id, String text) {
        ((TextView) find(id)).setText(text);
    }

    /** Types the text into the field with the id in the root. */
    protected void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The text of the view with the id on the screen on top. */
    protected String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** Presses the back key. */
    protected void back() {
        // Calls onBackPressed directly, the path a back key reaching the activity takes, so
        // fragment back-stack pops happen the same way.
        activity.onBackPressed();
        settle();
    }

    /** Clicks the first shown view in the root whose text is the given one. */
    protected void clickText(View root, String text) {
        View view = withText(root, text);
        // Fails the test with the missing text rather than letting a null click throw.
        assertNotNull("no \"" + text + "\" shown", view);
        view.performClick();
        settle();
    }

    /** The first shown view in the tree whose text is the given one, or null. */
    protected View withText(View view, String text) {
        // isShown needs the view and all its ancestors visible; contentEquals compares characters,
        // so styled (Spanned) text matches too.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth first, parent before children and earlier children first, so the first match in
        // layout order wins.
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

    /** The view showing the text in the root, waiting a few settles for a slow answer; or null. */
    protected View shown(View root, String text) {
        View view = withText(root, text);
        // Up to 5 extra settles, for text that only appears once a late answer has been drawn.
        for (int i = 0; i < 5 && view == null; i++) {
            settle();
            view = withText(root, text);
        }
        return view;
    }

    /** The first view in the tree (the root included) of the type, or null. */
    protected static <T> T first(View root, Class<T> type) {
        // Same depth-first order as withText, but visibility is not checked, so hidden views are
        // found too.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows the text in the root: the nearest view with a click listener, else the list row's item click. */
    protected void tap(View root, String text) {
        View view = shown(root, text);
        assertNotNull("no \"" + text + "\" shown on " + top(), view);
        // Climbs from the matched view through its parents until the parent is no longer a View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A click listener met on the way up wins, so a clickable child inside a list row
            // takes the tap instead of the row.
            if (v.hasOnClickListeners()) {
                v.performClick();
                settle();
                return;
            }
            // Reached when v is the row itself; getPositionForView gives its adapter position and
            // performItemClick runs the list's OnItemClickListener with it.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        // Fails when neither a listener nor a list is found between the text and the top of the
        // tree.
        fail("nothing to tap around \"" + text + "\" on " + top());
    }

    /** Taps what shows the text on the screen on top. */
    protected void tap(String text) {
        tap(top().getView(), text);
    }

    /** Shows the tab of the tab holder on top, as tapping its title does, and returns its page. */
    @SuppressWarnings("unchecked")
    protected View tab(int index) {
        // setCurrentItem runs the pager's page-change path as a tap on a tab title would; settle
        // lets that page load.
        ViewPager pager = find(R.id.pager);
        pager.setCurrentItem(index);
        settle();
        try {
            Field pages = SYBViewPager.class.getDeclaredField("pages");
            pages.setAccessible(true);
            // The private pages list of SYBViewPager is assumed to line up with the pager's items,
            // so index picks the controller of that tab.
            return ((List<AbstractViewPagerCotroller>) pages.get(pager)).get(index).getView();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest popup window's content; the popup must still be showing. */
    protected View popup() {
        // Robolectric's shadow application records the latest popup; one already dismissed fails
        // the assert below.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup shown", window != null && window.isShowing());
        return window.getContentView();
    }

    /** The text of the latest toast. */
    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the latest dialog, which is then closed. */
    protected String dialog() {
        // Unlike confirm, this does not require the dialog to be showing, only that one was ever
        // created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        dialog.dismiss();
        return message.getText().toString();
    }

    /** The message of the latest dialog, answered with its OK button. */
    protected String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // button1 is the view of an AlertDialog's positive button; clicking it runs the positive
        // handler, which settle then lets finish.
        dialog.findViewById(android.R.id.button1).performClick();
        settle();
        return message;
    }

    /** The release of a pull on the list, as SwipeRefreshLayout reports it: refreshing, then its listener. */
    protected void pullToRefresh(SwipeRefreshLayout layout) {
        // A pull is refused while an earlier refresh is still on, because the app never turned it
        // off.
        assertFalse("still refreshing", layout.isRefreshing());
        // setRefreshing(true) from code does not call the listener, so the listener is called by
        // hand right after.
        layout.setRefreshing(true);
        refreshListener(layout).onRefresh();
        settle();
    }

    /** The listener that the layout calls when a pull is released. */
    protected static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) {
        try {
            // mListener is a private field of the support library's SwipeRefreshLayout, read by
            // reflection since there is no getter.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) listener.get(layout);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Scrolls the list to its top and back to its end, where a list with load-more on asks for its next page. */
    protected void loadMore(ListView list) {
        // Going to the top first makes the jump to the end a real scroll; e.g. 10 rows and one
        // footer: 11 − 1 − 1 = 9, the last data row.
        list.setSelection(0);
        settle();
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        settle();
    }

    /** A load-more that fails for want of a server, with its error dialog, then the same load-more once the server is back. */
    protected void loadMoreFailingOnce(ListView list) {
        // Port 9 on loopback is expected to have no listener, so the request fails at connect.
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, "http://127.0.0.1:9");   // no server answers
        loadMore(list);
        // dialog() also closes the error dialog, so it does not cover the list for the second try.
        assertEquals("网络错误，请稍后重试!", dialog());
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
        // The second loadMore scrolls top then end again, so the same page is asked for once more.
        loadMore(list);
    }

    /** Points every request at the stand-in's login, which refuses it for want of a phone number (请输入手机号). */
    protected void everyRequestRefused() {
        System.setProperty(OkHttpRequest.SERVER_PROPERTY, "http://127.0.0.1:" + server.port() + "/zhs/login?");
    }

    /** The rows the list shows, its load-more footer aside. */
    protected static int rows(ListView list) {
        // e.g. an adapter count of 11 with one footer gives 10 rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    // ------------------------------------------------------------------ the user's and the device's steps

    /** Logs in as the seeded user through the mine tab and the login screen. */
    protected void login() {
        // The phone and password the server's seeded user is expected to have; serverLogin uses
        // the same pair.
        login("13800000000", "123456");
    }

    /** Logs in with the phone and password through the mine tab and the login screen. */
    protected void login(String phone, String password) {
        // Each click settles, so the login screen is on top before the fields are typed into.
        click(R.id.rad_mine);
        click(R.id.layout_logout);
        type(R.id.edt_phone, phone);
        type(R.id.edt_pwd, password);
        click(R.id.btn_login);
    }

    /** Answers the image picker the screen started with the file. */
    protected void pickImage(String path) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the recorded start-for-result; receiveResult needs that same intent to route the
        // result to the code that asked for it.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(path));
        // The paths go back as a string list under "select_result", the extra the screen reads
        // after picking.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        settle();
    }

    /** A JPush notification of the given type arriving, as the push receiver hands it to MainActivity. */
    protected void push(int type) {
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_ALERT, "{\"type\":" + type + "}");
        // onNewIntent is called directly, as for an activity already running, with the alert
        // holding a JSON object whose type field is the given number.
        activity.onNewIntent(new Intent().putExtra("pushCode", 787879).putExtras(extras));
        settle();
    }

    /** Puts the device at lat/lng in 广东省佛山市禅城区 (address line optional) for the AMap stand-in, permission granted. */
    protected static void devicePosition(double lat, double lng, String addressLine) {
        Application app = RuntimeEnvironment.getApplication();
        // Permission is granted first, so the location code is not met with a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current time, so the last known fix carries a recent time.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("佛山市");
        address.setSubLocality("禅城区");
        if (addressLine != null) {
            address.setAddressLine(0, addressLine);
        }
        // Every reverse-geocode then answers with this one address, whatever the coordinates asked
        // about.
        shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    // ------------------------------------------------------------------ the backend stand-in from outside the app

    /** A form POST to the backend stand-in's /zhs/path from outside the app; its JSON reply, which must be a success. */
    protected JSONObject call(String path, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            // params alternate name and value; only values are URL-encoded, e.g. ("type", "1",
            // "phoneNumber", "138…") gives type=1&phoneNumber=138….
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/zhs/" + path).openConnection();
            // setDoOutput makes the connection send a request body, which HttpURLConnection sends
            // as a POST.
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                JSONObject reply = JSON.parseObject(read(in));
                // Any errorcode other than 202 fails the test, with the server's message as the
                // failure text.
                assertEquals(reply.getString("message"), 202, reply.getIntValue("errorcode"));
                return reply;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The call signed with a login triple (userId, userUuid, accesstoken and their values) ahead of the params. */
    protected JSONObject callAs(String[] login, String path, String... params) {
        // copyOf extends the triple with empty slots that arraycopy then fills, e.g. 6 + 4 = 10
        // entries with the triple first.
        String[] all = Arrays.copyOf(login, login.length + params.length);
        System.arraycopy(params, 0, all, login.length, params.length);
        return call(path, all);
    }

    /** The app's login triple as its requests send it, or null while it is logged out. */
    protected String[] appLogin() {
        UserLoginInfoEntity me = AppSetting.init(activity).getLoginInfo();
        // Laid out as name/value pairs so callAs can put it straight in front of a call's params.
        return me == null ? null : new String[]{"userId", me.userId, "userUuid", me.userUuid, "accesstoken", me.accesstoken};
    }

    /** Logs the seeded user in on the backend as another device does (which ends the app's session); its login triple. */
    protected String[] serverLogin() {
        // The password is sent as Md5.buildAppMd5 of the plain one, as the app sends it; data
        // holds the new session's fields.
        JSONObject me = call("login", "phoneNumber", "13800000000", "password", Md5.buildAppMd5("123456")).getJSONObject("data");
        return new String[]{"userId", me.getString("userId"), "userUuid", me.getString("userUuid"),
                "accesstoken", me.getString("accesstoken")};
    }

    /** Registers a user on the backend as the register screen does: a code, then the form. */
    protected void register(String phone, String password, String payPassword) {
        // type "1" asks for a registration code; lastCode then reads back the code the server
        // recorded for that phone.
        call("getCode", "phoneNumber", phone, "type", "1");
        call("register", "phoneNumber", phone, "password", Md5.buildAppMd5(password),
                "payPassword", Md5.buildAppMd5(payPassword), "pathCode", server.lastCode(phone));
    }

    /** All that the stream holds, as UTF-8 text. */
    protected static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Bytes are gathered whole and decoded once, so a multibyte UTF-8 character split across
        // two 4096-byte reads stays intact.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
