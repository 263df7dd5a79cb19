/*
 * Renders one line per good in a shop's section of the order confirmation list: name, sell price,
 * quantity prefixed by x, and an image loaded by Glide from the good's image list.
 * ConfirmGoodOrderShopAdapter builds one instance per shop row and feeds it that shop's goods.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.GoodItemVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

public class ConfirmGoodOrderGoodAdapter extends AppAdapter<GoodItemVo> {

    private String mBusinessesId;

    public ConfirmGoodOrderGoodAdapter(Activity activity, String mBusinessesId) {
        super(activity);
        this.mBusinessesId = mBusinessesId;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_order_shopgood, null);
        }
        GoodItemVo goodItemVo = mlist.get(position);
        TextView name = ViewHolder.get(convertView, R.id.tv_goodName);
        name.setText(goodItemVo.goodsName);
        TextView price = ViewHolder.get(convertView, R.id.tv_price);
        double goodPrice = goodItemVo.getSellPrice();

        // Appending an empty string prints the double in Java's default format, so a price of 12.5
        // shows as 12.5 and a price of 10 shows as 10.0.
        price.setText(goodPrice + "");

        TextView tv_number = ViewHolder.get(convertView, R.id.tv_number);
        tv_number.setText("x" + goodItemVo.num);
        final ImageView img_goodPic = ViewHolder.get(convertView, R.id.img_goodPic);
        // The image URL comes from AppApi.buildImageUrlGood, and the default_error drawable shows
        // until the image has loaded.
        Glide.with(mActivity).load(AppApi.buildImageUrlGood(goodItemVo.imageList)).placeholder(R.drawable.default_error).into(img_goodPic);
        return convertView;
    }
}
