/*
 * Gives a fragment's root view a click listener that only logs the clicked view's id. Setting a
 * listener makes the view clickable, so the root view takes the clicks on it instead of letting
 * them pass to views underneath.
 */
package com.orange.pluglib.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 修复Fragment不响应点击
 */

public class FragmentClickBugFixUtil {

    private static View.OnClickListener listener = null;

    public FragmentClickBugFixUtil() {
    }

    public static void fix(Activity activity, Fragment fragment,
                           View fragmentView) {

        // Created lazily on the first call, then shared by every view later passed to fix.
        if (listener == null) {
            listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logutil.showlog("FragmentClick:"+v.getId());
                }
            };
        }
        fragmentView.setOnClickListener(listener);
    }
}
