/*
 * Shows own-shop goods in item_promotion_good rows: a square image sized from the window width,
 * the name and the price. Tapping a row copies that product's name, price, id and icon into a new
 * GoodItemVo and opens GoodDetailFragment with it through the hosting FragmentOnlySupportActivity.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.applib.util.DensityUtil;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.GoodItemVo;
import com.orange.pluglib.entity.ImageItemVo;
import com.orange.pluglib.entity.OwnShopGoodVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;
import com.orange.plugmainview.general.GoodDetailFragment;

public class OwnShopAdapter extends AppAdapter<OwnShopGoodVo> {


    /**
     * Side of the square image in pixels: half of DensityUtil.getWindowWith minus dip2px(15). If
     * those return 1080 and 45, w is 540-45=495.
     */
    private int w;
    public OwnShopAdapter(Activity activity) {
        super(activity);
        w=DensityUtil.getWindowWith(activity)/2-DensityUtil.dip2px(activity,15);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            // Size and strike-through are applied only when a row is first inflated; recycled rows
            // keep them, so rebinding need not repeat them.
            convertView=mlayoutInflater.inflate(R.layout.item_promotion_good,null);
            ImageView img_good = (ImageView) convertView.findViewById(R.id.img_good);
            // These LinearLayout params assume the image's parent in the layout is a LinearLayout.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w,w);
            img_good.setLayoutParams(params);

            TextView tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
            tv_old_price.getPaint().setAntiAlias(true);
            // The old price is drawn with a strike-through line.
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        ImageView img_good = ViewHolder.get(convertView,R.id.img_good);
        TextView tv_good_name=ViewHolder.get(convertView,R.id.tv_good_name);
        TextView tv_price = ViewHolder.get(convertView,R.id.tv_price);



        Glide.with(mActivity).load(AppApi.buildImageUrlGood(mlist.get(position).productIcon)).into(img_good);

        tv_good_name.setText(mlist.get(position).productName);

        tv_price.setText(mlist.get(position).productPrice);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only name, price, id and a single icon image are copied, so the detail screen
                // gets no other product fields.
                GoodItemVo itemVo=new GoodItemVo();
                itemVo.goodsName=mlist.get(position).productName;
                itemVo.goodsPrice=mlist.get(position).productPrice;
                itemVo.id=Integer.valueOf(mlist.get(position).productId);
                ImageItemVo img=new ImageItemVo();
                img.url=mlist.get(position).productIcon;

                itemVo.imageList.add(img);
                // The local variable shadows the inherited field, hence the explicit
                // OwnShopAdapter.this qualifier.
                FragmentOnlySupportActivity mActivity = (FragmentOnlySupportActivity) OwnShopAdapter.this.mActivity;
                mActivity.loadFragment(GoodDetailFragment.newInstance(itemVo,0));
            }
        });

        return convertView;
    }
}
