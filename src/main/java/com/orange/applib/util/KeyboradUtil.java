/*
 * Shows the soft keyboard for an EditText after focusing it and waiting a delay, or hides it for
 * an Activity's focused view, and swallows exceptions in both cases.
 */
package com.orange.applib.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboradUtil {

    /**
     * 显示键盘
     *
     * @param titleInput  输入框
     */
    public static void showkeyboard(final EditText titleInput) {
        // Defaults the delay to 150 milliseconds.
        showkeyboard(titleInput, 150);
    }

    /**
     * 显示键盘
     *
     * @param titleInput   输入框
     * @param delayedTime 延时显示的时间毫秒值
     */
    public static void showkeyboard(final EditText titleInput, long delayedTime) {
        try {
            titleInput.setFocusable(true);
            titleInput.requestFocus();
            // new Handler() uses the calling thread's Looper, so this must run on a thread that
            // has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) titleInput.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state, so this call hides the keyboard if
                    // it is already showing.
                    inputManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }, delayedTime);
        } catch (Exception e) {

        }

    }

    /**
     * 隐藏键盘
     *
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // If nothing has focus, getCurrentFocus returns null; the resulting exception is
                // caught and nothing is hidden.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

        }
    }
}
