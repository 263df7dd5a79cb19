/*
 * Converts dp to pixels and reads the screen size in pixels from the display metrics.
 */
package com.orange.applib.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕尺寸与dp、px换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // and adding 0.5 gives 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getWindowWith(Activity activity) {
        // The width the resources report, which follows the current orientation.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * {width, height} of the screen the view is shown on; the defaults stand in when there is none.
     */
    public static int[] getWindowsSize(View view, int defWidth, int defHeight) {
        if (view == null || view.getContext() == null) {
            return new int[]{defWidth, defHeight};
        }
        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
