/*
 * Binds each finished order in the inherited list to an item_exchange_order row: shop name, a
 * fixed completed status, order number, a price summary line and a nested goods list. The nested
 * list gets a new MyOrderGoodAdapter on every bind. The evaluate flag picks which one of two
 * buttons is shown, and the review button opens OrderCommentFragment for that order, which needs
 * the hosting activity to be a FragmentOnlySupportActivity.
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

public class MyOrderFinishAdapter extends AppAdapter<MyOrderEntity> {

	public MyOrderFinishAdapter(Activity activity) {
		super(activity);
	}
	private OnOrderClickListener mListener;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		// A row is inflated only when no recycled view is given; every widget below is rebound
		// either way, so a recycled row keeps nothing from its previous order.
		if (convertView == null) {
			convertView = mlayoutInflater.inflate(
					R.layout.item_exchange_order, null);
		}

		TextView tv_shop_name = ViewHolder.get(convertView, R.id.tv_shop_name);
		TextView tv_status = ViewHolder.get(convertView, R.id.tv_status);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);

		ViewGroup layout_confirm = ViewHolder.get(convertView,
				R.id.layout_confirm);

		TextView btn_confirm = ViewHolder.get(convertView, R.id.btn_confirm);

		ListView lv_good = ViewHolder.get(convertView, R.id.lv_good);

		TextView tv_orderNum = ViewHolder.get(convertView, R.id.tv_orderNum);
        TextView btn_cancel = ViewHolder.get(convertView,R.id.btn_cancel);
		TextView tv_cance_status = ViewHolder.get(convertView,R.id.tv_cance_status);
		MyOrderEntity entity=mlist.get(position);
		tv_status.setText("完成交易");
        // These are the defaults; the evaluate branch below then leaves exactly one of the two
        // buttons visible.
        btn_cancel.setVisibility(View.GONE);
        layout_confirm.setVisibility(View.VISIBLE);
		//0我未评价，1是我已评价
		if (entity.getEvaluate()==0) {
			btn_cancel.setVisibility(View.GONE);
			btn_confirm.setVisibility(View.VISIBLE);
			btn_confirm.setText("评价");
		}else{
			btn_confirm.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.VISIBLE);
			btn_cancel.setText("已评价");
		}


		tv_shop_name.setText(mlist.get(position).getShopName());


		// The total comes in as a string, is converted to double and passed through
		// StringUtil.parseMoney, then embedded with the product count and freight.
		double price = StringUtil.parseMoney(StringUtil.string2double(mlist
				.get(position).getTotalPrice()));
		String str = "共" + mlist.get(position).getProductCount()
				+ "件商品 合计：" + price + "(含运费"
				+ mlist.get(position).getFreight() + ")";
		tv_price.setText(str);
		tv_orderNum.setText(String.format("订单号:%s",entity.getOrderNum()));

		// A fresh goods adapter per bind means the nested list always shows this order's own
		// product list.
		MyOrderGoodAdapter adapter = new MyOrderGoodAdapter(mActivity);
		adapter.setData(mlist.get(position).getProductList());
		lv_good.setAdapter(adapter);

		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentOnlySupportActivity mFragmentActivity = (FragmentOnlySupportActivity) mActivity;
				// The order is read from mlist at click time through the captured position, not at
				// bind time.
				mFragmentActivity.loadFragment(OrderCommentFragment.newInstance(mlist.get(position)));
			}
		});
		return convertView;
	}

}
