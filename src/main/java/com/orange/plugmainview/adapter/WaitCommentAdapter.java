/*
 * Lists orders awaiting a comment as item_exchange_order cards. Each card shows the shop name,
 * order number, a fixed completed status, a price summary and a nested list of the order's
 * products. Its single visible button opens OrderCommentFragment for that order inside the hosting
 * activity, which must therefore be a FragmentOnlySupportActivity. Every row is drawn the same
 * way, whatever status its entity carries.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.applib.impl.OnOrderClickListener;
import com.orange.applib.util.StringUtil;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.MyOrderEntity;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;
import com.orange.plugmainview.general.OrderCommentFragment;

/**
 * 类说明：待评论订单
 */
public class WaitCommentAdapter extends AppAdapter<MyOrderEntity> {

    private int FINISH=3;
    private int order_status = 0;
    private OnOrderClickListener mListener;

    public WaitCommentAdapter(Activity activity) {
        super(activity);
    }

    public void setOrderClick(OnOrderClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_exchange_order, null);
        }
        TextView tv_shop_name = ViewHolder.get(convertView, R.id.tv_shop_name);
        TextView tv_status = ViewHolder.get(convertView, R.id.tv_status);
        TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
        ViewGroup group = ViewHolder.get(convertView, R.id.layout_confirm);
        TextView btn_confirm = ViewHolder.get(convertView, R.id.btn_confirm);
        ListView lv_good = ViewHolder.get(convertView, R.id.lv_good);
        TextView tv_orderNum = ViewHolder.get(convertView, R.id.tv_orderNum);
        TextView btn_cancel = ViewHolder.get(convertView, R.id.btn_cancel);
        TextView tv_cance_status = ViewHolder.get(convertView, R.id.tv_cance_status);


        MyOrderEntity entity = mlist.get(position);
        // Both buttons' visibility is set on every bind because the card may be recycled; here
        // cancel is always hidden and confirm always shown.
        btn_cancel.setVisibility(View.GONE);
        btn_confirm.setVisibility(View.VISIBLE);


        btn_confirm.setText("评价");

        tv_status.setText("已完成");
        tv_shop_name.setText(mlist.get(position).getShopName());
        // The total arrives as text, is parsed with string2double and passed through parseMoney
        // before concatenation. The figure shown is whatever double parseMoney returns, printed in
        // Java's default double form.
        double price = StringUtil.string2double(mlist.get(position).getTotalPrice());
        price = StringUtil.parseMoney(price);
        // The summary lists product count, total and freight in that order; for example count 2
        // and freight 5 give 共2件商品 合计：<total>(含运费5).
        String str = "共" + mlist.get(position).getProductCount() + "件商品 合计：" + price + "(含运费" + mlist.get(position).getFreight() + ")";
        tv_price.setText(str);
        tv_orderNum.setText(String.format("订单号:%s", entity.getOrderNum()));
        // A new MyOrderGoodAdapter is built on each bind and set on the card's inner ListView, so
        // the product list always matches the order at this position rather than a recycled card's
        // earlier order.
        MyOrderGoodAdapter adapter = new MyOrderGoodAdapter(mActivity);
        adapter.setData(mlist.get(position).getProductList());
        lv_good.setAdapter(adapter);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mlist.get(position) is read when the button is tapped, so the fragment receives
                // whatever entry sits at the bound position at that moment.
                FragmentOnlySupportActivity supportActivity = (FragmentOnlySupportActivity) mActivity;
                //评价
                supportActivity.loadFragment(OrderCommentFragment.newInstance(mlist.get(position)));
            }
        });

        return convertView;
    }
}
