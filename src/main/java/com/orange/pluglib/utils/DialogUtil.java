/*
 * Shows toasts, alert dialogs and one blocking progress dialog for a given Activity. Every entry
 * point first passes canShow, so a call with a null or finishing Activity does nothing instead of
 * building a window. The short helpers only fill in fixed messages and delegate to showOKDialog or
 * showInfoDialog. showProgressDialog and closeProgressDialog share the static progressDialog, so
 * each show should be paired with a close.
 */
package com.orange.pluglib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

/**
 * 通用的提示、确认和进度对话框
 */
public class DialogUtil {

    /**
     * Holds the dialog from the last showProgressDialog; it is null after a close, or when the
     * last show found an Activity that could not show one.
     */
    private static ProgressDialog progressDialog;

    /**
     * False for a null or finishing Activity, so nothing is shown over an Activity that is going
     * away.
     */
    private static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public static void showToast(Activity activity, String msg) {
        if (canShow(activity)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showNetErrorDialog(Activity activity) {
        showOKDialog(activity, "网络错误，请稍后重试!");
    }

    public static void showOKDialog(Activity activity, String msg) {
        showOKDialog(activity, msg, null);
    }

    public static void showOKDialog(Activity activity, String msg, DialogInterface.OnClickListener onOk) {
        showOKDialog(activity, true, msg, onOk);
    }

    /**
     * The cancelable flag decides whether back or an outside tap can close the dialog, and the
     * shorter overloads pass true; a null onOk still closes the dialog when 确定 is tapped.
     */
    public static void showOKDialog(Activity activity, boolean cancelable, String msg, DialogInterface.OnClickListener onOk) {
        if (canShow(activity)) {
            new AlertDialog.Builder(activity).setMessage(msg).setCancelable(cancelable)
                    .setPositiveButton("确定", onOk).show();
        }
    }

    /**
     * The listener runs when the user answers yes.
     */
    public static void showYNDialog(Activity activity, String msg, DialogInterface.OnClickListener onYes) {
        if (canShow(activity)) {
            new AlertDialog.Builder(activity).setMessage(msg)
                    .setPositiveButton("确定", onYes).setNegativeButton("取消", null).show();
        }
    }

    public static void showInfoDialog(Activity activity, String title, String msg) {
        if (canShow(activity)) {
            new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                    .setPositiveButton("确定", null).show();
        }
    }

    /**
     * One shared progress dialog; closeProgressDialog closes it from anywhere.
     */
    public static void showProgressDialog(Activity activity) {
        // Closing first keeps at most one progress dialog, so a second show does not leave the
        // earlier one on screen with no field pointing to it.
        closeProgressDialog();
        if (canShow(activity)) {
            // Indeterminate and not cancelable: the user cannot dismiss it, so only
            // closeProgressDialog removes it.
            progressDialog = ProgressDialog.show(activity, null, "加载中...", true, false);
        }
    }

    /**
     * Does nothing when no dialog is held, so repeated calls are no-ops; clearing the field lets
     * the next show start fresh.
     */
    public static void closeProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public static void showReLoginDialog(Activity activity) {
        showInfoDialog(activity, "提示", "登录已失效，请重新登录!");
    }

    public static void showLoginDialog(Activity activity) {
        showInfoDialog(activity, "提示", "请先登录!");
    }

    public static void showNoFinishDialog(Activity activity) {
        showOKDialog(activity, "该功能暂未开放，敬请期待!");
    }
}
