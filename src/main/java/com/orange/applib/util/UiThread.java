/*
 * Runs a task off the main thread and delivers its result, plus any progress it publishes, back on
 * the main thread. init creates a builder, and setFlag, setObject and showDialog store what start
 * uses. start may show a progress dialog, then runs runInThread on a shared cached pool. Each
 * publish and then the final result are posted to runInUi through a Handler on the main looper.
 */
package com.orange.applib.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 先在子线程执行runInThread，再把其返回值交给主线程的runInUi。
 * Each init() makes a new task; tasks run on a pool, so a slow one holds back no other.
 */
public class UiThread {

    /**
     * Shared by all tasks; a cached pool makes new threads as needed and reuses idle ones.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Context context;
    /**
     * Passed unchanged to both callbacks so that one event handler can tell several tasks apart;
     * it stays empty unless setFlag is called.
     */
    private String flag = "";
    private Object object;
    private String dialogMsg;
    private boolean cancelable;

    public static UiThread init(Context context) {
        UiThread uiThread = new UiThread();
        uiThread.context = context;
        return uiThread;
    }

    public UiThread setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    public UiThread setObject(Object object) {
        this.object = object;
        return this;
    }

    /**
     * Shows a progress dialog with the message while runInThread works.
     */
    public UiThread showDialog(String msg, boolean cancelable) {
        this.dialogMsg = msg;
        this.cancelable = cancelable;
        return this;
    }

    public void start(final UIThreadEvent event) {
        // Shown only when a message was set and the context is an Activity. The dialog is created
        // on the calling thread, so start is called from the main thread when a dialog is wanted.
        final ProgressDialog dialog = dialogMsg != null && context instanceof Activity
                ? ProgressDialog.show(context, null, dialogMsg, true, cancelable) : null;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Publisher publisher = new Publisher() {
                    @Override
                    public void publish(final Object obj, final float progress) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                event.runInUi(flag, obj, true, progress);
                            }
                        });
                    }
                };
                final Object result = event.runInThread(flag, object, publisher);
                // Posted after every publish, and the Handler runs posts in order. runInUi
                // therefore sees all progress before the final result, which arrives with
                // ispublish false and progress 1.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        event.runInUi(flag, result, false, 1);
                    }
                });
            }
        });
    }

    public interface UIThreadEvent<A, B> {
        B runInThread(String flag, B obj, Publisher publisher);

        void runInUi(String flag, B obj, boolean ispublish, float progress);
    }

    /**
     * Lets runInThread report progress: each publish reaches runInUi with ispublish true.
     */
    public interface Publisher {
        void publish(Object obj, float progress);
    }

    public interface Processor {
        Object doSomething(Object o);
    }
}
