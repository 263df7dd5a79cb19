/*
 * Renders the order confirmation list one shop per row: the shop name and a nested ListView of
 * that shop's goods drawn by ConfirmGoodOrderGoodAdapter.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.ShopCartVo;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

public class ConfirmGoodOrderShopAdapter extends AppAdapter<ShopCartVo>{

    public ConfirmGoodOrderShopAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_order_cart, null);
        }

        ShopCartVo shopCartVo = mlist.get(position);

        TextView shopName= ViewHolder.get(convertView, R.id.tv_shopName);
        shopName.setText(shopCartVo.businessesName);

        ListView listView= ViewHolder.get(convertView, R.id.listView);
        // A recycled row keeps its nested adapter, so a goods adapter is built only the first time
        // a row view is used. After that it only receives the new shop's goods, and the
        // businessesId it was built with stays that of the first shop.
        ConfirmGoodOrderGoodAdapter goodAdapter= (ConfirmGoodOrderGoodAdapter) listView.getAdapter();
        if(goodAdapter==null){
            goodAdapter=new ConfirmGoodOrderGoodAdapter(mActivity,shopCartVo.businessesId);
            listView.setAdapter(goodAdapter);
        }
        goodAdapter.setData(shopCartVo.goodsList);
        return convertView;
    }
}
