/*
 * ImageView that sets its height from its own width and a height-to-width ratio. On the first
 * global layout with a nonzero width, it records that width and replaces its layout params with
 * LinearLayout params of that width and a height of width × ratio. After that, seRratio resizes
 * the view at once from the recorded width.
 */
package cn.solrolia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RatioImageView extends ImageView {
    /**
     * Height divided by width. For example, 0.6 makes a 100-pixel-wide view 60 pixels tall.
     */
    private double ratio = 0.6;
    private int mweight;

    public RatioImageView(Context context) {
        super(context);
        init(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 设置imageview高宽比
     *
     * @param ratio 高/宽
     */
    public void seRratio(double ratio) {
        // Before the first sized layout, the ratio is only stored for that layout to use.
        if (mweight == 0) {
            this.ratio = ratio;
        } else {
            int newheight = (int) (mweight * ratio);
            setLayoutParams(new LinearLayout.LayoutParams(mweight, newheight));
        }
    }


    private void init(Context context) {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While getWidth() is still 0 the width stays unrecorded and the next layout pass
                // tries again. Once the width is recorded, later passes do nothing.
                if (mweight == 0) {
                    mweight = getWidth();
                    int newheight = (int) (mweight * ratio);
                    setLayoutParams(new LinearLayout.LayoutParams(mweight, newheight));
                }
            }
        });
    }

}
