/*
 * A FrameLayout with no behavior of its own; both constructors only pass context and XML
 * attributes on, so children are laid out as in any FrameLayout.
 */
package com.orange.applib.widget.refreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container; its callers only find their list inside it.
 */
public class MaterialRefreshLayout extends FrameLayout {
    public MaterialRefreshLayout(Context context) {
        super(context);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
