/*
 * Shows one supplier's header image, name, address, phone and product list, and opens a separate
 * full product list on request. The supplier given to newInstance arrives as the "data" argument.
 * Under the "init" flag, runInThread wires the views, and then runInUi reads that argument, loads
 * the icon and calls getDetail. getDetail fetches the supplier detail and stores it in detail,
 * which fills the views through setView and enables the goods button.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.ScrollChangeScrollView;
import com.orange.plugapi.app.AppApi;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.SupplierDetailVo;
import com.orange.pluglib.entity.SupplierVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.SupplierGoodAdapter;

public class SupplierFragment extends BaseFragment  implements UiThread.UIThreadEvent, View.OnClickListener {
    private View mview;
    private TextView tv_supplier_name;
    private TextView tv_supplier_address;
    private TextView tv_supplier_phone;
    private TextView tv_distance;//距离
    private ImageView img_goodPic;
    /**
     * Supplier from the "data" argument; its id keys both the adapter and the detail request.
     */
    private SupplierVo suppler;
    private ScrollChangeScrollView changeScrollView;
    private LinearLayout  btn_back,layout_goods;
    private ListView lv_good;
    private SupplierGoodAdapter adapter;
    /**
     * Null until getDetail succeeds. While it is null, the goods button shows a wait toast instead
     * of navigating.
     */
    private SupplierDetailVo detail;

    /**
     * The supplier travels as a Parcelable argument under "data", which runInUi reads back.
     */
    public static SupplierFragment newInstance(SupplierVo suppler) {
        SupplierFragment supplerFragment = new SupplierFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data",suppler);
        supplerFragment.setArguments(bundle);
        return supplerFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_supplier, container, false);
        // The "init" flag passed here is the case that both runInThread and runInUi switch on.
        UiThread.init(getActivity()).setFlag("init").start(this);
        return mview;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                btn_back= (LinearLayout) mview.findViewById(R.id.btn_back);
                layout_goods= (LinearLayout) mview.findViewById(R.id.layout_goods);
                tv_supplier_name= (TextView) mview.findViewById(R.id.tv_supplier_name);
                tv_supplier_address= (TextView) mview.findViewById(R.id.tv_supplier_address);
                tv_supplier_phone= (TextView) mview.findViewById(R.id.tv_supplier_phone);
                tv_distance= (TextView) mview.findViewById(R.id.tv_distance);
                changeScrollView = (ScrollChangeScrollView) mview.findViewById(R.id.scrollView);
                changeScrollView.setupByWhichView(mview.findViewById(R.id.img_goodPic));
                changeScrollView.setupTitleView(mview.findViewById(R.id.layout_back));
                img_goodPic= (ImageView) mview.findViewById(R.id.img_goodPic);
                btn_back.setOnClickListener(this);
                layout_goods.setOnClickListener(this);
                lv_good= (ListView) mview.findViewById(R.id.lv_good);
                // The adapter is created empty and is only attached to the list in setView, once
                // product data has arrived.
                adapter = new SupplierGoodAdapter(getActivity());
                break;

        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                suppler = getArguments().getParcelable("data");
                Bundle bundle = getArguments();
                if (bundle != null) {
                    suppler = bundle.getParcelable("data");
                }
                // A missing supplier or an empty id shows a dialog and skips the image load and
                // the detail request, so detail stays null.
                if (suppler == null || suppler.getSupplierId().equals("")) {
                    DialogUtil.showOKDialog(getActivitySafety(), "请传入供应商信息!");
                    break;
                }
                adapter.setShopId(suppler.getSupplierId());
                Glide.with(getActivity()).load(AppApi.buildImageUrlGood(suppler.getSupplierIcon())).into(img_goodPic);
                getDetail();
                break;
        }
    }
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if(i== R.id.btn_back){
            this.fragmentLoder.backPressed();
        }
        if(i==R.id.layout_goods){
            if(detail==null){
                DialogUtil.showToast(getActivity(),"获取数据中，请稍后！");
            }else {
                fragmentLoder.loadFragment(new SupplierGoodListFragment().newInstance(detail));
            }
        }
    }
    public void getDetail() {
        // The stored login info is sent along with the supplier id on the detail request.
        UserLoginInfoEntity info = Mdb.getInstance().findOne(UserLoginInfoEntity.class);
        MineNetApi.getSupplierDetail(this, info, suppler.getSupplierId(), new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                if(NetCheckUtil.check(getActivitySafety(),object)) {
                    // The detail sits as a JSON string under data.supplierMsg in the response, so
                    // it is parsed a second time into SupplierDetailVo.
                    JSONObject js=JSONObject.parseObject(object);
                    JSONObject json=js.getJSONObject("data");
                    detail = JSONObject.parseObject(json.getString("supplierMsg"), SupplierDetailVo.class);
                    // Storing detail before setView lets the goods button open the full list from
                    // now on.
                    setView(detail);
                }
            }
            @Override
            public void onFail(String flag, int code, Exception e) {
                DialogUtil.showNetErrorDialog(getActivitySafety());
            }
        });
    }
    public void setView(SupplierDetailVo detail){
        tv_supplier_name.setText(detail.supplierName);
        tv_supplier_address.setText(detail.supplierAddress);
        tv_supplier_phone.setText(detail.supplierPhone);
        adapter.setData(detail.supplierProductList);
        // The adapter is attached only after its data is set, so the list first appears with the
        // fetched products.
        lv_good.setAdapter(adapter);
    }
}
