/*
 * Builds cells for PromotionVo items from the promotion item layout and sizes each picture to a w
 * by w square. Tapping any cell asks the hosting activity to load a GoodDetailFragment.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.applib.util.DensityUtil;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.PromotionVo;
import com.orange.plugmainview.R;
import com.orange.plugmainview.general.GoodDetailFragment;

public class PrompetitionAllAdapter extends AppAdapter<PromotionVo> {

    /**
     * Side length in pixels of the square picture: half the window width minus 15dp, e.g. a 1080px
     * window with dip2px(15) returning 45 gives 540 - 45 = 495.
     */
    private int w;

    public PrompetitionAllAdapter(Activity activity) {
        super(activity);
        w = DensityUtil.getWindowWith(activity) / 2 - DensityUtil.dip2px(activity, 15);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Sizing and strike-through are applied only to freshly inflated views, and recycled
            // views keep them.
            convertView = mlayoutInflater.inflate(R.layout.item_promotion_good, null);
            ImageView img_good = (ImageView) convertView.findViewById(R.id.img_good);
            img_good.setLayoutParams(new LinearLayout.LayoutParams(w, w));
            TextView tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
            tv_old_price.getPaint().setAntiAlias(true);
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FragmentOnlySupportActivity) mActivity).loadFragment(new GoodDetailFragment());
            }
        });
        return convertView;
    }
}
