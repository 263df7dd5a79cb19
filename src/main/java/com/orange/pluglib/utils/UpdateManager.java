/*
 * Looks up the versionName of the installed package through the stored Context and logs it, making
 * no remote check.
 */
package com.orange.pluglib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查新版本
 */
public class UpdateManager {

    private final Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * The app names no update service, so the installed version is the newest one known.
     */
    public void checkUpdateInfo() {
        try {
            String version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            Logutil.i("UpdateManager", "installed version " + version + " is up to date");
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo declares this checked exception even for the app's own name; it is
            // logged rather than passed to the caller.
            Logutil.i("UpdateManager", "no package info: " + e);
        }
    }
}
