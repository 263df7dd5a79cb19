/*
 * Binds bill entries into rows that show a payment-type label, a signed amount, a date and the
 * balance, fetching child views through ViewHolder.get so recycled rows reuse earlier lookups.
 * Type 0 (online payment) and type 1 (withdrawal) show the amount with a minus sign, and type 2
 * (top-up) shows it with a plus sign.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.applib.util.StringUtil;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.BillEntity;
import com.orange.pluglib.utils.ViewHolder;
import com.orange.plugmainview.R;

import java.text.SimpleDateFormat;

public class BillDetailAdapter extends AppAdapter<BillEntity> {

    public BillDetailAdapter(Activity activity) {
        super(activity);
    }

    /**
     * A date-only pattern shared by every row and applied in the device's default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.item_bill_detail, null);
        }
        TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_balance = ViewHolder.get(convertView, R.id.tv_balance);
        TextView tv_detail = ViewHolder.get(convertView, R.id.tv_detail);

        // For any payment type other than 0, 1 or 2, the type and amount views are not set, so a
        // recycled row keeps the text of the entry it showed before.
        if (mlist.get(position).getPaymentType() == 0) {
            tv_type.setText("在线支付");
            tv_detail.setText("-" + mlist.get(position).getMoney());
        } else if (mlist.get(position).getPaymentType() == 1) {
            tv_type.setText("提现");
            tv_detail.setText("-" + mlist.get(position).getMoney());
        } else if (mlist.get(position).getPaymentType() == 2) {
            tv_type.setText("充值");
            tv_detail.setText("+" + mlist.get(position).getMoney());
        }

        BillEntity vo = mlist.get(position);

        // time is read as seconds and scaled to milliseconds: "86400" becomes 86400000 ms, one day
        // after the epoch, and is shown as a yyyy-MM-dd date.
        long t = StringUtil.string2long(vo.time);
        String time = format.format(t * 1000);
        tv_time.setText(time);

        tv_balance.setText(mlist.get(position).getBalance() + "");
        return convertView;
    }
}
