/*
 * Renders the user's order list, one order per row with shop name, order number, item count and
 * total, a nested goods list, a status text and two buttons. One status, set through setStatus,
 * applies to all rows and decides the button labels and what the buttons do. Each order's own
 * refund code can hide both buttons and show a refund notice instead. Confirm taps go to the
 * OnOrderClickListener or, for finished orders, open OrderCommentFragment. Cancel taps ask for
 * confirmation, call NetApi.cancelOrder and update the list in place.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.applib.impl.OnOrderClickListener;
import com.orange.applib.util.StringUtil;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.MyOrderEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;
import com.orange.plugmainview.general.OrderCommentFragment;

import java.util.Map;

public class MyOrderAdapter extends AppAdapter<MyOrderEntity> {

    private int NOT_PAY = 0;
    private int NOT_SHIPPED = 1;
    private int NOT_RECEIPT = 2;
    private int FINISH = 3;
    //0: 未付款 1:待发货 2:待收货 3:完成交易
    private int order_status = 0;
    /**
     * This listener receives the row position for confirm taps in the first three states. It is
     * called without a null check, so it must be set before those rows can be tapped.
     */
    private OnOrderClickListener mListener;

    public MyOrderAdapter(Activity activity) {
        super(activity);
    }

    public void setStatus(int status) {
        this.order_status = status;
    }

    public void setOrderClick(OnOrderClickListener l) {
        this.mListener = l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_exchange_order, null);
        }
        TextView tv_shop_name = ViewHolder.get(convertView, R.id.tv_shop_name);
        TextView tv_status = ViewHolder.get(convertView, R.id.tv_status);
        TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
        ViewGroup layout_confirm = ViewHolder.get(convertView, R.id.layout_confirm);
        TextView btn_confirm = ViewHolder.get(convertView, R.id.btn_confirm);
        ListView lv_good = ViewHolder.get(convertView, R.id.lv_good);
        TextView tv_orderNum = ViewHolder.get(convertView, R.id.tv_orderNum);
        TextView btn_cancel = ViewHolder.get(convertView, R.id.btn_cancel);
        TextView tv_cance_status = ViewHolder.get(convertView, R.id.tv_cance_status);

        MyOrderEntity entity = mlist.get(position);

        // Made visible before the state branches because a recycled row may have hidden them.
        btn_cancel.setVisibility(View.VISIBLE);
        btn_confirm.setVisibility(View.VISIBLE);

        // In the unpaid state both buttons stay visible, and the confirm button is labelled for
        // payment.
        if (order_status == NOT_PAY) {
            tv_status.setText("");
            layout_confirm.setVisibility(View.VISIBLE);
            btn_confirm.setText("付款");

        } else if (order_status == NOT_SHIPPED) {
            tv_status.setText("待发货");
            layout_confirm.setVisibility(View.VISIBLE);
            // The awaiting-shipment state hides the cancel button and puts the cancel-order label
            // on the confirm button, whose tap still goes to mListener.
            btn_cancel.setVisibility(View.GONE);
            btn_confirm.setText("取消订单");

        } else if (order_status == NOT_RECEIPT) {
            tv_status.setText("卖家已发货");
            layout_confirm.setVisibility(View.VISIBLE);
            btn_confirm.setText("确认收货");

        } else if (order_status == FINISH) {
            tv_status.setText("完成交易");
            btn_cancel.setVisibility(View.GONE);
            layout_confirm.setVisibility(View.VISIBLE);
            // An evaluate value of 0 offers the review button. Otherwise the cancel button is
            // reused as an already-reviewed label, and tapping it does nothing because the cancel
            // handler skips the finished state.
            if (entity.getEvaluate() == 0) {
                btn_cancel.setVisibility(View.GONE);
                btn_confirm.setVisibility(View.VISIBLE);
                btn_confirm.setText("评价");

            } else {
                btn_confirm.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.VISIBLE);
                btn_cancel.setText("已评价");
            }
        }

        tv_shop_name.setText(mlist.get(position).getShopName());

        // The total price string is parsed with string2double and then passed through
        // StringUtil.parseMoney before it is shown.
        double price = StringUtil.parseMoney(StringUtil.string2double(mlist.get(position).getTotalPrice()));
        String str = "共" + mlist.get(position).getProductCount() + "件商品 合计：" + price + "(含运费" + mlist.get(position).getFreight() + ")";
        tv_price.setText(str);

        tv_orderNum.setText(String.format("订单号:%s", entity.getOrderNum()));

        // Building a new goods adapter on each bind keeps the nested list from showing goods of
        // the order that the recycled row held before.
        MyOrderGoodAdapter adapter = new MyOrderGoodAdapter(mActivity);
        adapter.setData(mlist.get(position).getProductList());
        lv_good.setAdapter(adapter);

        // 0：未退款   1：  申请退款中
        if (entity.getOrderStatus() != 0) {
            // 申请退款中
            if ((entity.getOrderStatus() == 1) || (entity.getOrderStatus() == 2)) {
                // Codes 1 and 2 show the waiting-for-refund notice and code 3 shows refund
                // completed, and both hide the buttons chosen above. Any other non-zero code
                // changes neither the buttons nor the notice.
                tv_cance_status.setVisibility(View.VISIBLE);
                tv_cance_status.setText("等待商家退款");
                btn_confirm.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);
            }

            // 已退款
            if (entity.getOrderStatus() == 3) {
                tv_cance_status.setVisibility(View.VISIBLE);
                tv_cance_status.setText("退款已完成");
                btn_confirm.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);
            }

        } else {
            // Without a refund the state branches above decide the buttons.
            tv_cance_status.setVisibility(View.GONE);
        }

        //确认付款/收货/评价
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // order_status is read when the button is tapped, not when the row was bound.
                if (order_status == NOT_PAY) {
                    mListener.onOrderClick(position);

                } else if (order_status == NOT_SHIPPED) {
                    mListener.onOrderClick(position);

                } else if (order_status == NOT_RECEIPT) {
                    mListener.onOrderClick(position);

                } else if (order_status == FINISH) {
                    // This cast requires the hosting activity to be a FragmentOnlySupportActivity.
                    // The comment screen receives the whole order entity.
                    FragmentOnlySupportActivity app = (FragmentOnlySupportActivity) mActivity;
                    app.loadFragment(OrderCommentFragment.newInstance(mlist.get(position)));
                }
            }
        });

        //取消订单
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已完成不能点击取消订单
                if (order_status != FINISH) {
                    // The order is cancelled only after the user accepts the yes/no dialog, and
                    // the request sends both the order id and the order number.
                    DialogUtil.showYNDialog(mActivity, "确认要取消此订单?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NetApi.cancelOrder(mActivity, entity.getOrderId(), entity.getOrderNum(), new NetCallback<BaseJson<Map<String, String>>>() {
                                @Override
                                public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
                                    // Unpaid orders are removed from the list. In the other states
                                    // the order stays and its refund state is set to "1".
                                    // notifyDataSetChanged then redraws every row from the changed
                                    // list, so cancelling row 2 of 5 unpaid orders leaves 4 rows
                                    // and moves the old row 3 up to position 2.
                                    if (NetCheckUtil.check(mActivity, object)) {
                                        if (order_status == NOT_PAY) {
                                            mlist.remove(position);

                                        } else {
                                            mlist.get(position).setRefundState("1");
                                        }
                                        notifyDataSetChanged();

                                    }
                                }

                                @Override
                                public void onFail(String flag, int code, Exception e) {

                                    // A failed request shows the network error dialog and leaves
                                    // the list untouched.
                                    DialogUtil.showNetErrorDialog(mActivity);
                                }
                            });
                        }
                    });
                }
            }
        });

        return convertView;
    }
}
