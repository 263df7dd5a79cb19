/*
 * Shows a pageable list of exchange shops for one goods id inside a popup window. startShow must
 * run first: it records the goods id and the popup, then either fills the adapter from a supplied
 * list or requests page 1 with a dialog. Pull-to-refresh goes back to page 1 and load-more moves
 * to the next page, and each one calls NetApi. NetApi answers through onSuccess or onFail, which
 * stop both spinners, then merge or replace rows, or close the popup when the response check or
 * the request fails.
 */
package com.orange.plugapi.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.orange.applib.R;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.ExchangeShopVo;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopChooiceView extends LinearLayout implements OnLVRequestDataListener, NetCallback<BaseJson<List<ExchangeShopVo>>> {

    private ShopItemAdapter adapter;

    private SwipeRefreshLoadMoreLayout loadMoreLayout;
    /**
     * Page number of the latest request, starting at 1; onSuccess uses it to work out how many
     * earlier rows to keep.
     */
    private int page;
    private int goodId;

    private PopupWindow mPopupWindow;
    private OnItemViewClickListener listener;

    public ShopChooiceView(Context context) {
        super(context);
        init(context);
    }

    public ShopChooiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopChooiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public ShopChooiceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * init has already created the adapter, so this can be called at any point after construction;
     * the listener goes on to each row click.
     */
    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        this.listener = listener;
        adapter.setOnItemViewClickListener(listener);
    }

    protected void init(Context context) {
        super.onFinishInflate();
        setOrientation(LinearLayout.VERTICAL);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_shoplist, null);
        addView(view);

        loadMoreLayout = (SwipeRefreshLoadMoreLayout) view.findViewById(com.orgena.plugapi.R.id.refreshLayout);
        loadMoreLayout.setOnLVRequestDataListener(this);

        // The cast needs the view's context to be an Activity; inflating this view with any other
        // context throws here.
        adapter = new ShopItemAdapter((Activity) getContext());
        loadMoreLayout.setAdapter(adapter);
    }


    /**
     * When defList is given it is shown as page 1 with no request, and load-more is turned on only
     * if it holds at least 10 rows.
     */
    public void startShow(PopupWindow popupWindow, int goodId, List<ExchangeShopVo> defList) {
        this.goodId = goodId;
        page = 1;
        mPopupWindow = popupWindow;

        if(defList == null) {
            getData(1, true);
        } else {
            adapter.setData(defList);
            loadMoreLayout.setLoadMoreEnable(defList.size() >= 10);
        }
    }

    public void getData(int page, boolean showDialog) {
        // This view is passed both as the first argument and as the callback, so the result comes
        // back to onSuccess or onFail.
        NetApi.getExchangeShopList(this, showDialog, goodId, page, this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData(page, false);
    }

    @Override
    public void onLoadMore() {
        // The counter moves forward before the request, so onSuccess already sees the new page
        // when it trims rows.
        page++;
        getData(page, true);
    }

    @Override
    public void onSuccess(String flag, BaseJson<List<ExchangeShopVo>> object) {
        loadMoreLayout.setLoadingMore(false);
        loadMoreLayout.setRefreshing(false);
        if(NetCheckUtil.check((Activity)getContext(), object)) {
            // A load-more page follows the rows of the pages before it (10 each); page 1 replaces
            // them.
            List<ExchangeShopVo> rows = new ArrayList<>();
            if(page > 1) {
                // Keeps exactly the first (page - 1) * 10 rows, e.g. page 3 keeps rows 0 to 19.
                // The adapter must already hold that many rows, or subList throws.
                rows.addAll(adapter.mlist.subList(0, (page - 1) * 10));
            }
            rows.addAll(object.data);
            adapter.setData(rows);
            // Fewer than 10 rows is treated as the last page, e.g. 7 rows turns load-more off; a
            // full page turns it on.
            loadMoreLayout.setLoadMoreEnable(object.data.size() >= 10);
        } else {
            // A response that NetCheckUtil rejects closes the popup, and the adapter keeps the
            // rows it had.
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        loadMoreLayout.setLoadingMore(false);
        loadMoreLayout.setRefreshing(false);
        // A failed request shows the network error dialog first, then closes the popup.
        DialogUtil.showNetErrorDialog((Activity)getContext());
        mPopupWindow.dismiss();
    }
}
