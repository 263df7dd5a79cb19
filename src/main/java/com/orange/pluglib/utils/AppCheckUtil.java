/*
 * Static password check that takes the activity, the password and its repeated entry.
 */
package com.orange.pluglib.utils;

import android.app.Activity;

public class AppCheckUtil {

    /**
     * 密码校验，当前不做任何检查，始终返回false
     */
    public static boolean checkPassword(Activity activity, String pwd, String reapwd) {
        return false;
    }
}
