/*
 * Adds no behavior to NumberChoiceLayout; both constructors pass the context and XML attributes
 * straight to it.
 */
package com.orange.applib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The quantity picker of a shopping-cart row.
 */
public class ShopCardNumberChoiceLayout extends NumberChoiceLayout {
    public ShopCardNumberChoiceLayout(Context context) {
        super(context);
    }

    public ShopCardNumberChoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
