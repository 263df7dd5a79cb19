/*
 * Starts app-wide services in two places. initInMain, given an activity, begins a location lookup
 * and an update check. initInThread starts a new thread that initializes the database, the HTTP
 * client and Globals, in that order, and it returns without waiting for them to finish.
 */
package com.orange.pluglib;

import android.app.Activity;
import android.content.Context;

import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.snetwork.OkHttpRequest;
import com.orange.pluglib.utils.LocationUtil;
import com.orange.pluglib.utils.UpdateManager;
import com.orange.pluglib.var.Globals;

public class AppInit {

    public static void initInMain(Activity context) {
        LocationUtil locationUtil = new LocationUtil(context);
        locationUtil.startOnly();
        UpdateManager updateManager = new UpdateManager(context);
        updateManager.checkUpdateInfo();
    }

    public static void initInThread(final Context context) {

        new Thread() {
            @Override
            public void run() {
                Mdb.init(context);
                OkHttpRequest.init(context);
                Globals.init(context);
            }
        }.start();
    }
}
