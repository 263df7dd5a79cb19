/*
 * Renders exchange orders paid in coins, one order per row with shop name, order number, item
 * total, a nested goods list, a status line and buttons. The caller picks one status for the whole
 * list through setStatus, and every row is drawn for that status. In the not-shipped state the
 * cancel button asks for confirmation and calls MineNetApi.cancelPointOrder. If the reply passes
 * NetCheckUtil.check, it shows a toast and reports the action through the listener given to
 * setActionListener.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.applib.impl.OnOrderClickListener;
import com.orange.applib.util.StringUtil;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.ExchangeOrderEntity;
import com.orange.pluglib.impl.OnActionListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

/**
 * 兑换订单
 */

public class ExchangeOrderAdapter extends AppAdapter<ExchangeOrderEntity>{

    /**
     * These are the status codes compared with order_status: 0 is not shipped, 1 is shipped but
     * not received, and 2 is finished.
     */
    private int NOT_SHIPPED = 0;
    private int NOT_RECEIPT = 1;
    private int FINISH = 2;
    /**
     * This status is shared by every row and defaults to 0, so rows show the not-shipped state
     * until setStatus is called.
     */
    private int order_status = 0;
    private OnOrderClickListener mlistener;
    private OnActionListener actionListener;

    public ExchangeOrderAdapter(Activity activity) {
        super(activity);
    }

    public void setStatus(int status){
        this.order_status = status;
    }
    public void setOnOrderListener(OnOrderClickListener l){
        this.mlistener = l;
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_exchange_order, null);
        }

        TextView tv_shop_name = ViewHolder.get(convertView,R.id.tv_shop_name);
        TextView tv_status = ViewHolder.get(convertView,R.id.tv_status);
        TextView tv_price = ViewHolder.get(convertView,R.id.tv_price);
        final ViewGroup layout_confirm= ViewHolder.get(convertView,R.id.layout_confirm);
        TextView btn_confirm= ViewHolder.get(convertView,R.id.btn_confirm);
        final ListView lv_good= ViewHolder.get(convertView, R.id.lv_good);
        TextView tv_orderNum = ViewHolder.get(convertView, R.id.tv_orderNum);
        TextView btn_cancel = ViewHolder.get(convertView, R.id.btn_cancel);

        final ExchangeOrderEntity entity =  mlist.get(position);

        tv_shop_name.setText(mlist.get(position).getShopName());

        // Each product's count is parsed with StringUtil.string2int and added up, so counts "2"
        // and "3" give 5 in the item-count text.
        int num = 0;
        for (int i = 0;i< mlist.get(position).getProductList().size();i++){
            num += StringUtil.string2int(mlist.get(position).getProductList().get(i).getProductCount());
        }
        // The total coins go through StringUtil.getDecimal, while the freight is appended as it is
        // returned.
        String str = "共"+num+"件商品 合计：" +StringUtil.getDecimal(mlist.get(position).getTotalCoins())+"(含运费"+mlist.get(position).getFreight()+")";
        tv_price.setText(str);

        tv_orderNum.setText(String.format("订单号:%s", entity.getPoint_ordersn()));

        // A fresh goods adapter is built on every call, so the nested list never keeps goods from
        // the order that used this row before.
        ExChangeOrderGoodAdapter adapter = new ExChangeOrderGoodAdapter(mActivity);
        adapter.setData(mlist.get(position).getProductList());
        lv_good.setAdapter(adapter);

        if (order_status == NOT_SHIPPED){
            tv_status.setText("等待卖家发货");
            layout_confirm.setVisibility(View.VISIBLE);
            btn_confirm.setVisibility(View.GONE);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showYNDialog(mActivity,"确认要取消这个订单?",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The order is identified by its point order number, which is also the
                            // value handed to the action listener on success.
                            MineNetApi.cancelPointOrder(mActivity, entity.getPoint_ordersn(), new NetCallback<String>() {
                                @Override
                                public void onSuccess(String flag, String object) {
                                    // NetCheckUtil.check decides whether the reply counts as
                                    // success. Only then does the toast appear and the listener
                                    // receive the "cancelPointOrder" action.
                                    if(NetCheckUtil.check(mActivity,object)){
                                        DialogUtil.showToast(mActivity,"取消订单成功!");
                                        if (actionListener!=null)
                                            actionListener.onAction("cancelPointOrder",entity.getPoint_ordersn());
                                    }
                                }

                                @Override
                                public void onFail(String flag, int code, Exception e) {
                                    // Any network failure shows the generic network error dialog
                                    // and leaves the row as it was.
                                    DialogUtil.showNetErrorDialog(mActivity);
                                }
                            });
                        }
                    });
                }
            });
        }else if (order_status == NOT_RECEIPT){
            tv_status.setText("卖家已发货");
            // Hiding the whole confirm layout removes both buttons for shipped orders.
            layout_confirm.setVisibility(View.GONE);

        }else  if (order_status == FINISH){
            tv_status.setText("完成交易");
            btn_cancel.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.GONE);
        }

        return convertView;
    }
}
