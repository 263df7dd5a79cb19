/*
 * Holds screen-size values that init computes from the display density; until init runs, the
 * fields stay 0.
 */
package com.orange.pluglib.var;

import android.content.Context;

/**
 * 全局尺寸等变量，init时按屏幕密度计算
 */
public class Globals {
    /**
     * Gap in px between the bottom of the scan frame and the tip below it.
     */
    public static int scanCodeTipPaddingTop;

    public static void init(Context context) {
        // Converts 20 dp to px, rounding to the nearest value: density 1.5 gives 30.5, which the
        // cast turns into 30.
        scanCodeTipPaddingTop = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
