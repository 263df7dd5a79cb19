// Stand-in for the JPush Android SDK's cn.jpush.android.api.JPushInterface (the push service and
// its SDK are not available here): no connection and no messages; only the members the app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * init, onResume and onPause do nothing here, unlike the SDK, which starts and tracks its push
 * service.
 */
public class JPushInterface {
    /** Bundle key of a notification's custom extras (a JSON string). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** Bundle key of a notification's alert text. */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Sets (or, with "", clears) the alias this device is known by. There is no push server to
     * ask, so the request always succeeds: the callback gets code 0 and the alias on the main
     * thread, as the SDK reports it asynchronously.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }
}
