/*
 * A RatingBar whose constructors pass straight to the platform ones and whose setRating override
 * only calls the parent, so it behaves like a plain RatingBar.
 */
package com.orange.applib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class AppRatingBar extends RatingBar {

    public AppRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AppRatingBar(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AppRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppRatingBar(Context context) {
        super(context);
    }

    @Override
    public void setRating(float rating) {
        super.setRating(rating);
    }

}
