/*
 * Collects one star rating and one text comment for a whole order and submits them through
 * GoodNetApi.evaluateOrder as a list with one entry per product. newInstance passes the order in
 * as a parcelable argument, and runInThread's init step reads it back together with the two input
 * views. The title bar's right button triggers submission. A checked success broadcasts the order
 * number and closes the screen once the user dismisses the confirmation.
 */
package com.orange.plugmainview.general;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.GoodNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.CommGoodVo;
import com.orange.pluglib.entity.MyOrderEntity;
import com.orange.pluglib.entity.OrderGoodEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

import java.util.ArrayList;
import java.util.List;

public class OrderCommentFragment extends PlugBaseFragment implements View.OnClickListener, NetCallback<String> {
    /**
     * Null until runInThread's init step reads the "data" argument; onSuccess reads its order
     * number again.
     */
    private MyOrderEntity order;
    private RatingBar ratingbar;
    private TextView tv_content;

    public static OrderCommentFragment newInstance(MyOrderEntity order) {
        Bundle args = new Bundle();
        args.putParcelable("data", order);
        OrderCommentFragment fragment = new OrderCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ordercomment, null);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                order = getArguments().getParcelable("data");
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view).setTitle("评论").set_left_click(this).setRightTxt("提交").set_right_click(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_right) {
            // Refuses to submit when there is no order or the order has no products, so the
            // request is never sent with an empty list.
            if (order == null || order.getProductList() == null || order.getProductList().size() == 0) {
                DialogUtil.showOKDialog(getActivitySafety(), "没有需要评论的商品!");
                return;
            }
            String content = tv_content.getText().toString();
            // A blank comment is replaced by a fixed default text, so every product entry carries
            // non-empty content.
            if (TextUtils.isEmpty(content))
                content = "好评!";
            // The same rating is copied to every product and also sent as the order score; for
            // example, an order of 3 products rated 4.5 yields 3 entries, each with scores 4.5.
            float scores = ratingbar.getRating();

            List<CommGoodVo> list = new ArrayList<>();
            for (OrderGoodEntity entity : order.getProductList()) {
                CommGoodVo vo = new CommGoodVo();
                vo.content = content;
                vo.goodsId = entity.goods_id;
                vo.orderGoodsId = entity.orderGoodsId;
                vo.scores = scores;
                list.add(vo);
            }
            // This fragment is both the caller and the NetCallback, so the result arrives in
            // onSuccess or onFail below.
            GoodNetApi.evaluateOrder(this, 0, list, scores, order.getOrderNum(), this);
        }
    }

    @Override
    public void onSuccess(String flag, String object) {
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            // Sends message code 200 to sub-fragments with the order number under the key
            // "orderNum", before the confirmation dialog appears.
            fragmentLoder.pushMsgToSubFragments(false, 200, new Intent().putExtra("orderNum", order.getOrderNum()));
            // The fragment finishes only when the dialog's button is pressed, not when the dialog
            // is shown.
            DialogUtil.showOKDialog(getActivitySafety(), false, "成功!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }
}
