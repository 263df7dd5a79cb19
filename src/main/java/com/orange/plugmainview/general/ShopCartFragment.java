/*
 * Shows the shopping cart grouped by shop, keeps a total price for the selected goods, and hands
 * the cart on to order confirmation. For the tag "init", runInThread builds the adapter and finds
 * the list, and runInUi wires the listeners and makes the first request. Every cart response lands
 * in onSuccess. It replaces list, saves a JSON copy of it in shopCartJson, recomputes the total
 * and feeds the adapter. When a row edit finishes, onDone parses that copy back, sends old and
 * current lists to updateShoppingCar and reloads; selection changes reported through onAction only
 * recompute the total.
 */
package com.orange.plugmainview.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.util.StringUtil;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.net.ShopCartNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.GoodItemVo;
import com.orange.pluglib.entity.ShopCartVo;
import com.orange.pluglib.impl.OnActionListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.ShopCartAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopCartFragment extends PlugBaseFragment implements OnLVRequestDataListener, View.OnClickListener, NetCallback<BaseJson<Map<String, ArrayList<ShopCartVo>>>>, ShopCartAdapter.OnEditDoneListener, OnActionListener {
    private ShopCartAdapter adapter;
    private SwipeRefreshLoadMoreLayout listView;
    private ArrayList<ShopCartVo> list;
    /**
     * Starts at the field default 0, so the first load from init requests page 0; onRefresh resets
     * it to 1 and onLoadMore increments it before each request.
     */
    private int page;
    /**
     * Rewritten only in onSuccess, so edits made after a response do not reach it, and onDone can
     * parse it back as the cart the server last returned.
     */
    private String shopCartJson;
    private TextView totalPrice;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopcart, container, false);
    }

    @Override
    public Object runInThread(String tag, Object params, UiThread.Publisher publisher) {
        switch (tag) {
            case "init":
                adapter = new ShopCartAdapter(getActivity());
                adapter.setOnItemSelectStatusChangeListener(this);
                listView = (SwipeRefreshLoadMoreLayout) view.findViewById(R.id.listView);
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String tag, Object result, boolean isPublish, float progress) {
        switch (tag) {
            case "init":
                // totalPrice has to be found before getData runs, because onSuccess calls
                // showPrice, which writes to it.
                totalPrice = (TextView) view.findViewById(R.id.tv_totalPrice);
                new TitleUtil(view).setTitle("购物车").set_left_click(this);
                adapter.setOnEditDoneListener(this);
                listView.setAdapter(adapter);
                listView.setOnLVRequestDataListener(this);
                view.findViewById(R.id.btn_confirm).setOnClickListener(this);
                getData(true, page);
                break;
            default:
                break;
        }
    }

    /**
     * Sums num times the sell price (the promotion price if there is one) over the selected goods
     * of every shop, as the order will charge them. For example, 2 × "3.5" plus 1 × "10" gives 17.
     * A null or empty list shows "0", and shops without goods are skipped.
     */
    private void showPrice(List<ShopCartVo> list) {
        double price = 0;
        if (list == null || list.size() == 0) {
            totalPrice.setText("0");
            return;
        }
        for (ShopCartVo parentVo : list) {
            List<GoodItemVo> sonList = parentVo.goodsList;
            if (sonList == null || sonList.size() == 0) {
                continue;
            }
            for (GoodItemVo vo : sonList) {
                if (vo.isSelect) {
                    price += vo.num * vo.getSellPrice();
                }
            }
        }
        totalPrice.setText(StringUtil.getDecimal(price));
    }

    public void onRefresh() {
        page = 1;
        getData(false, page);
    }

    /**
     * The first load, refresh, load-more and the reload after an edit all use this one callback;
     * showProgress is true only for the first load and the reload after an edit.
     */
    private void getData(boolean showProgress, int page) {
        ShopCartNetApi.getShoppingCarList(this, showProgress, page, this);
    }

    public void onLoadMore() {
        page++;
        getData(false, page);
    }

    public void onSuccess(String tag, BaseJson<Map<String, ArrayList<ShopCartVo>>> data) {
        // Both indicators are cleared before the check, so they stop even when NetCheckUtil.check
        // rejects the response.
        listView.setRefreshing(false);
        listView.setLoadingMore(false);
        if (NetCheckUtil.check(getActivitySafety(), data)) {
            // Each response replaces list with its businessesList entry rather than adding to it,
            // and the adapter gets that same list object.
            list = data.data.get("businessesList");
            shopCartJson = JSONObject.toJSONString(list);
            showPrice(list);
            if (list == null || list.size() == 0) {
                // An empty cart still reaches adapter.setData below, so the rows are cleared as
                // well as the dialog being shown.
                DialogUtil.showOKDialog(getActivitySafety(), "暂无商品!");
            }
            adapter.setData(list);
        }
    }

    public void onFail(String tag, int code, Exception error) {
        listView.setRefreshing(false);
        listView.setLoadingMore(false);
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }

    @Override
    public void onClick(View v) {
        try {
            int i = v.getId();
            if (i == R.id.btn_back) {
                getActivitySafety().onBackPressed();
            } else if (i == R.id.btn_confirm) {
                // The checks run in the order login, non-empty cart, no shop in edit status; any
                // failure shows a dialog and returns without opening the confirmation page.
                if (!(AppSetting.init(this).isLogin())) {
                    DialogUtil.showReLoginDialog(getActivitySafety());
                    return;
                }
                if (list == null || list.size() == 0) {
                    DialogUtil.showOKDialog(getActivitySafety(), "没有商品信息!");
                    return;
                }
                boolean isEdit = false;
                for (ShopCartVo vo : list) {
                    if (vo.isEditStatus) {
                        isEdit = true;
                        break;
                    }
                }
                if (isEdit) {
                    DialogUtil.showOKDialog(getActivitySafety(), "请编辑完成后在提交!");
                    return;
                }
                // The whole list is passed on, unselected goods included, and choosing what to
                // order is left to ConfirmGoodOrderFragment.
                fragmentLoder.loadFragment(ConfirmGoodOrderFragment.newInstance(list));
            }
        } catch (Exception e) {
        }
    }

    //点击行编辑完成
    @Override
    public void onDone() {
        if (list != null) {
            //和之前list比较然后发送请求
            List<ShopCartVo> oldList = JSONArray.parseArray(shopCartJson, ShopCartVo.class);
            ShopCartNetApi.updateShoppingCar(this, oldList, list, new NetCallback<String>() {
                public void onSuccess(String ntag, String object) {
                    // A successful update reloads the current page with progress, which also
                    // rewrites shopCartJson for the next edit.
                    getData(true, page);
                }

                public void onFail(String ntag, int code, Exception error) {
                    DialogUtil.showNetErrorDialog(getActivitySafety());
                }
            });
            // The total is recomputed from the edited list right away, before the update request
            // answers.
            showPrice(list);
        }
    }


    @Override
    public void onAction(String tag, Object... args) {
        if ("itemSelectStatusChange".equals(tag)) {
            // The total is summed again over the selected goods; the price change in args[0] counts
            // one unit only, and the shop toggle leaves out promoted goods.
            showPrice(list);
        }
    }
}
