/*
 * Lists the products of one supplier whose detail, already fetched by the caller, comes in through
 * newInstance as the serializable "data" argument. Under the "init" flag, runInThread finds the
 * list and creates the adapter, and runInUi then sets the title, reads the detail and attaches its
 * product list. The back button returns through the fragment loader.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.pluglib.entity.SupplierDetailVo;
import com.orange.pluglib.entity.SupplierGoodVo;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.SupplierGoodAdapter;

import java.util.ArrayList;
import java.util.List;

public class SupplierGoodListFragment extends BaseFragment implements UiThread.UIThreadEvent, View.OnClickListener {
    private View mview;
    private ListView lv_good;
    private SupplierGoodAdapter adapter;
    private SupplierDetailVo detial;
    private List<SupplierGoodVo> list = new ArrayList<>();

    public static SupplierGoodListFragment newInstance(SupplierDetailVo detail) {
        SupplierGoodListFragment fragment = new SupplierGoodListFragment();
        Bundle bundle = new Bundle();
        // Stored as Serializable, and runInUi casts it back from getSerializable("data").
        bundle.putSerializable("data", detail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list, container, false);
        UiThread.init(getActivity()).setFlag("init").start(this);
        return mview;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                lv_good = (ListView) mview.findViewById(R.id.lv_list);
                adapter = new SupplierGoodAdapter(getActivity());
                SupplierGoodVo good;
                for (int i = 0; i < 5; i++) {
                    good = new SupplierGoodVo();
                    good.productName="1";
                    list.add(good);
                }
                break;

        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(mview).setTitle("供应商品").set_left_click(this);
                // The "data" argument is required here: the products shown come only from its
                // supplierProductList.
                detial =(SupplierDetailVo) getArguments().getSerializable("data");
                adapter.setData(detial.supplierProductList);
                lv_good.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The title bar's left click arrives here with id btn_back and pops this fragment.
        if(i== R.id.btn_back){
            fragmentLoder.backPressed();
        }
    }
}
