/*
 * A button that runs a 60-second resend countdown. startDelay disables clicks and posts a runnable
 * that lowers time once a second and shows the remaining seconds as the text, rescheduling itself
 * each time. At zero it restores a string resource and enables clicks again. The handler and
 * runnable are kept in fields so onDetachedFromWindow can remove the pending tick.
 */
package com.orange.applib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.orange.applib.R;

public class AppButton extends Button {

    public AppButton(Context context) {
        super(context);
    }

    public AppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AppButton(final Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private Handler resendHandler;
    private Runnable runnable;
    private int time;
    public void startDelay() {
        // The countdown starts only while none is running, from 60.
        if (time <= 0) {
            // The first tick fires one second later and shows "59 s". The sixtieth tick, after 60
            // seconds, brings time to 0 and stops rescheduling.
            time = 60;
            resendHandler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        time--;
                        if (time == 0) {
                            setText(R.string.change_pwd_get_code);
                            setClickable(true);
                        } else {
                            setText(String.format("%d s", time));
                            resendHandler.postDelayed(runnable, 1000);
                        }
                    } catch (Exception e) {
                    }
                }
            };
            setClickable(false);
            resendHandler.postDelayed(runnable, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Removes the queued tick so it does not run after the view leaves the window. Because
            // time is left above zero, a later startDelay call does not restart the countdown.
            resendHandler.removeCallbacks(runnable);
        } catch (Exception e) {

        }
    }
}
