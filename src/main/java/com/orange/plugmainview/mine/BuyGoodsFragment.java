/*
 * Shows the goods-purchase page: shortcuts to the own-shop and promotion pages, four wine-category
 * tiles and a list of suppliers fetched from the server. onCreateView starts UiThread with "init".
 * runInThread wires the clicks and gives the adapter the list, which starts empty, and runInUi
 * attaches the adapter and calls getSupplier. An accepted reply replaces the list field and the
 * adapter data, and onItemViewClicked reads that same field to open a supplier's page.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.SupplierVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.var.WineType;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.SupplierAdapter;
import com.orange.plugmainview.found.WineClassificationFragment;

import java.util.ArrayList;
import java.util.List;

public class BuyGoodsFragment extends BaseFragment implements UiThread.UIThreadEvent, View.OnClickListener, OnItemViewClickListener {
    private View layout_own_shop;
    private LinearLayout layout_promotions,btn_back;
    private ListView lv_supplier;
    private View mview;
    /**
     * Created when declared, so the adapter and onItemViewClicked have a non-null list before the
     * first reply arrives. An accepted reply replaces it.
     */
    private List<SupplierVo> list=new ArrayList<>();
    private SupplierAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_buy_goods, container, false);
        UiThread.init(getActivity()).setFlag("init").start(this);
        return mview;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                // The back button is looked up here directly, since no TitleUtil is set up for
                // this page. onClick handles it along with the other ids.
                btn_back=(LinearLayout) mview.findViewById(R.id.btn_back);
                layout_own_shop=mview.findViewById(R.id.layout_own_shop);
                layout_promotions=(LinearLayout) mview.findViewById(R.id.layout_promotions);
                lv_supplier=(ListView) mview.findViewById(R.id.lv_supplier);
                // The four wine tiles are not kept in fields because only their ids matter:
                // onClick maps layout_wine1 to layout_wine4 onto WineType.Type1 to Type4.
                mview.findViewById(R.id.layout_wine1).setOnClickListener(this);
                mview.findViewById(R.id.layout_wine2).setOnClickListener(this);
                mview.findViewById(R.id.layout_wine3).setOnClickListener(this);
                mview.findViewById(R.id.layout_wine4).setOnClickListener(this);

                btn_back.setOnClickListener(this);
                layout_own_shop.setOnClickListener(this);
                layout_promotions.setOnClickListener(this);

                adapter=new SupplierAdapter(getActivity());
                adapter.setOnItemViewClickListener(this);
                adapter.setData(list);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // This uses the adapter that runInThread created, and getSupplier then fills it.
                lv_supplier.setAdapter(adapter);
                getSupplier();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (i == R.id.layout_own_shop) {
            fragmentLoder.loadFragment(new OwnShopFragment());
        } else if (i == R.id.layout_promotions) {
            fragmentLoder.loadFragment(new TodayPromotionsFragment());
        } else if (i == R.id.layout_wine1) {
            fragmentLoder.loadFragment(WineClassificationFragment.init(WineType.Type1));
        } else if (i == R.id.layout_wine2) {
            fragmentLoder.loadFragment(WineClassificationFragment.init(WineType.Type2));
        } else if (i == R.id.layout_wine3) {
            fragmentLoder.loadFragment(WineClassificationFragment.init(WineType.Type3));
        } else if (i == R.id.layout_wine4) {
            fragmentLoder.loadFragment(WineClassificationFragment.init(WineType.Type4));
        }
    }

    public void getSupplier(){
        // The login record is read from the local Mdb store and passed to the request unchanged.
        UserLoginInfoEntity info=Mdb.getInstance().findOne(UserLoginInfoEntity.class);
        MineNetApi.getSupplierList(this, info, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                // The body is parsed only when NetCheckUtil.check accepts it; otherwise the
                // previous suppliers stay in the list.
                if(NetCheckUtil.check(getActivitySafety(),object)){
                    JSONObject js= JSONObject.parseObject(object);
                    js=js.getJSONObject("data");
                    // Reads data.supplierList. The field and the adapter are both pointed at the
                    // same new list, which keeps lookups in onItemViewClicked in step with the
                    // rows shown.
                    list=JSONArray.parseArray(js.getString("supplierList"), SupplierVo.class);
                    adapter.setData(list);
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                // On failure, the network-error dialog is shown and the list is left as it was.
                DialogUtil.showNetErrorDialog(getActivitySafety());
            }
        });
    }

    @Override
    public void onItemViewClicked(View itemView, int index, View clickView) {
        // index is used directly against the list field, which is the same list the adapter was
        // last given.
        fragmentLoder.loadFragment(SupplierFragment.newInstance(list.get(index)));
    }
}
