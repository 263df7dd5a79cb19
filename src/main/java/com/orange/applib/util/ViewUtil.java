/*
 * Returns a ViewGroup's first child cast to the type the caller asks for, or null when it has no
 * children.
 */
package com.orange.applib.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {
    /**
     * 获取ViewGroup的第一个子View,没有子View时返回null
     *
     * @param viewGroup
     * @param <T>
     * @return
     */
    public static <T extends View> T findListView(ViewGroup viewGroup) {
        View listView = null;
        int counts = viewGroup.getChildCount();
        if (counts > 0) {
            listView = viewGroup.getChildAt(0);
        }
        // This cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) listView;
    }
}
