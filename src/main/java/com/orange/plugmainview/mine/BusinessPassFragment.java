/*
 * Shows the merchant-channel menu and passes taps on its rows to other pages through
 * fragmentLoder. onCreateView starts UiThread with "init". runInThread finds the six row layouts
 * and makes this fragment their click listener. runInUi sets the title and hooks the title bar's
 * back button to the same listener, so onClick sorts every tap by view id.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

public class BusinessPassFragment extends BaseFragment implements UiThread.UIThreadEvent, View.OnClickListener {
    private View mview;
    /**
     * These are kept only so runInThread can attach the listener. After that, onClick matches taps
     * by view id, not by these references.
     */
    private LinearLayout buy_good, buy_record, buy_reload, upload_good, good_list, city_custom;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_business_pass, container, false);
        UiThread.init(getActivity()).setFlag("init").start(this);
        return mview;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                buy_good=(LinearLayout)mview.findViewById(R.id.layout_buy_good);
                buy_record=(LinearLayout)mview.findViewById(R.id.layout_buy_record);
                buy_reload=(LinearLayout)mview.findViewById(R.id.layout_buy_reload);
                upload_good=(LinearLayout)mview.findViewById(R.id.layout_upload_good);
                good_list=(LinearLayout)mview.findViewById(R.id.layout_good_list);
                city_custom=(LinearLayout)mview.findViewById(R.id.layout_city_custom);


                buy_good.setOnClickListener(this);
                buy_record.setOnClickListener(this);
                buy_reload.setOnClickListener(this);
                upload_good.setOnClickListener(this);
                good_list.setOnClickListener(this);
                city_custom.setOnClickListener(this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // The back button belongs to the title bar, so its listener is set through
                // TitleUtil rather than in runInThread.
                new TitleUtil(mview).setTitle("商家通道").set_left_click(this);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (i == R.id.layout_buy_good) {
            // A new fragment is built on every tap, so going back and tapping again starts that
            // page afresh.
            fragmentLoder.loadFragment(new BuyGoodsFragment());
        } else if (i == R.id.layout_buy_record) {
            fragmentLoder.loadFragment(new BuyRecordFragment());
        } else if (i == R.id.layout_buy_reload) {
            fragmentLoder.loadFragment(new ChargMoneyFragment());
        } else if (i == R.id.layout_upload_good) {
            fragmentLoder.loadFragment(new UploadGoodFragment());
        } else if (i == R.id.layout_good_list) {
        } else if (i == R.id.layout_city_custom) {
            fragmentLoder.loadFragment(new CityCustomFragment());
        }
    }
}
