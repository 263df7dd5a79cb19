/*
 * Shows a pull-to-refresh list of today's promotional products for the logged-in user, and opens a
 * product detail page when an item is tapped. onCreateView inflates the layout and starts a
 * UiThread task flagged "init". runInThread binds the refresh layout and creates the adapter;
 * runInUi then sets the title, attaches the adapter and calls getData. getData fetches the list
 * through MineNetApi and puts the result into both the list field and the adapter, so the
 * positions that item clicks report index the same list.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.lanmerex.recyclerview.listener.OnRecyclerItemActionListener;
import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreRecycleLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.StringUtil;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.GoodItemVo;
import com.orange.pluglib.entity.ImageItemVo;
import com.orange.pluglib.entity.OwnShopGoodVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.ToDayPromotionAdapter;
import com.orange.plugmainview.general.PromotionGoodDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * description:今日促销
 */
public class TodayPromotionsFragment extends BaseFragment implements UiThread.UIThreadEvent, View.OnClickListener, OnLVRequestDataListener, OnRecyclerItemActionListener{


    private View mview;

    private ToDayPromotionAdapter adapter;

    private SwipeRefreshLoadMoreRecycleLayout refreshLayout;

    /**
     * Starts empty so the adapter has a non-null list before the first response arrives; getData
     * replaces this reference rather than filling it.
     */
    private List<OwnShopGoodVo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_today_promotion, container, false);
        UiThread.init(getActivity()).setFlag("init").start(this);
        return mview;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                refreshLayout = (SwipeRefreshLoadMoreRecycleLayout) mview.findViewById(R.id.swipeLayout);
                // Paging is disabled, so onLoadMore is left empty and only pull-to-refresh calls
                // getData again.
                refreshLayout.setLoadMoreEnable(false);
                refreshLayout.setOnLVRequestDataListener(this);
                adapter = new ToDayPromotionAdapter();
                adapter.setOnItemViewClickListener(this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {

        // Uses refreshLayout and adapter, which are assigned only in the "init" branch of
        // runInThread.
        switch (flag) {
            case "init":
                new TitleUtil(mview).setTitle("今日促销").set_left_click(this);

                adapter.setList(list);
                refreshLayout.setAdapter(adapter);
                getData();
                break;

        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_back) {
            fragmentLoder.backPressed();
        }
    }


    public void getData() {
        UserLoginInfoEntity info = Mdb.getInstance().findOne(UserLoginInfoEntity.class);
        MineNetApi.getToDayPromotionList(this, info, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                // Stops the spinner before the body is checked, so it ends whether or not the
                // response passes NetCheckUtil.
                refreshLayout.setRefreshing(false);
                if (NetCheckUtil.check(getActivity(), object)) {
                    JSONObject js = JSONObject.parseObject(object).getJSONObject("data");
                    // Reads data.productList as a JSON array of OwnShopGoodVo and replaces the
                    // field, so onItemClicked indexes the rows now shown.
                    list = JSONArray.parseArray(js.getString("productList"), OwnShopGoodVo.class);
                    if (list == null || list.size() == 0)
                        DialogUtil.showToast(getActivity(), "没有数据");

                    // Passed even when null or empty, so old rows are replaced and the toast is
                    // the only notice.
                    adapter.setList(list);
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                // Failure also ends the refresh animation before the network error dialog is
                // shown.
                refreshLayout.setRefreshing(false);
                DialogUtil.showNetErrorDialog(getActivity());

            }
        });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClicked(View v, int position) {
        // Maps the tapped promotion into the GoodItemVo that the detail page takes: the name and
        // price are copied, the quantity starts at 0, productId is converted to an int, and the
        // icon becomes the only image.
        GoodItemVo vo = new GoodItemVo();
        vo.goodsName = list.get(position).productName;
        vo.num=0;
        vo.goodsPrice = list.get(position).productPrice;
        vo.id = StringUtil.string2int(list.get(position).productId);
        List<ImageItemVo> imageLIst = new ArrayList<>();
        ImageItemVo imageVo = new ImageItemVo();
        imageVo.url = list.get(position).productIcon;
        imageLIst.add(imageVo);
        vo.imageList = imageLIst;
        fragmentLoder.loadFragment(PromotionGoodDetailFragment.newInstance(vo));

    }
}
