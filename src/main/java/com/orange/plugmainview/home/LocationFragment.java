/*
 * First step of the location picker: it lists provinces, can show the device's current location,
 * and starts the chain that ends with a result pushed under pushCode. runInThread's "init" reads
 * pushCode, autoLocation and choiceArea and finds the views. runInUi's "init" sets up the location
 * row, binds the adapter and asks for the level-0 list. A province click opens
 * LocationCityFragment with the same push code and choiceArea, and the later screens remove this
 * one when they finish. With a good location fix, tapping the current-location row pushes
 * province, city and area at once and finishes.
 */
package com.orange.plugmainview.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.hb.views.PinnedSectionListView;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.LetterAlistView;
import com.orange.plugapi.app.AppApi;
import com.orange.plugapi.net.HomeNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.AreaChoiceEntity;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.CityItemVo;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.impl.OnLocationFinishListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.LocationUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.LocationChoiceAdapter;

import java.util.List;

public class LocationFragment extends PlugBaseFragment implements View.OnClickListener, NetCallback<BaseJson<BaseJson<List<CityItemVo>>>>, OnItemViewClickListener {
    private PinnedSectionListView listView;
    private LocationChoiceAdapter adapter;
    private AreaChoiceEntity areaChoiceEntity;
    private LetterAlistView letterAlistView;
    private View layout_getLocation;
    private TextView tv_currCity;
    private List<CityItemVo> list;
    private int pushCode;
    /**
     * autoLocation shows the current-location row and starts a fix; choiceArea adds the district
     * to the shown name and is passed on to the city step.
     */
    private boolean autoLocation, choiceArea;

    public static LocationFragment newInstance(int pushCode, boolean autoLocation, boolean choiceArea) {
        Bundle args = new Bundle();
        args.putInt("pushCode", pushCode);
        args.putBoolean("autoLocation", autoLocation);
        args.putBoolean("choiceArea", choiceArea);
        LocationFragment fragment = new LocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_location, container, false);
    }

    @Override
    public Object runInThread(String action, Object obj, UiThread.Publisher publisher) {
        switch (action) {
            case "init":
                pushCode = getArguments().getInt("pushCode", 0);
                autoLocation = getArguments().getBoolean("autoLocation", false);
                choiceArea = getArguments().getBoolean("choiceArea", false);
                layout_getLocation = view.findViewById(R.id.layout_getLocation);
                tv_currCity = (TextView) view.findViewById(R.id.tv_currCity);
                listView = (PinnedSectionListView) view.findViewById(R.id.listView);
                adapter = new LocationChoiceAdapter(getActivity());
                adapter.setOnItemViewClickListener(this);
                view.findViewById(R.id.layout_selectCurr).setOnClickListener(this);
                letterAlistView = (LetterAlistView) view.findViewById(R.id.litterAlistView);
                areaChoiceEntity = Mdb.getInstance().findOne(AreaChoiceEntity.class);
                break;
        }
        return null;
    }

    /**
     * Starts a fresh location request and writes the resulting name into tv_currCity, in the same
     * format runInUi uses for the cached fix; it is only called from onPermissionGiven.
     */
    private void startLocation() {
        LocationUtil locationUtil = new LocationUtil(getActivitySafety());
        locationUtil.startOnly(new OnLocationFinishListener() {
            @Override
            public void onMapLocationCall(AMapLocation aMapLocation) {
                // For province P, city C and area A the text is "P C A" with choiceArea and "P C"
                // without it.
                String cityName;
                if (choiceArea)
                    cityName = aMapLocation.getProvince() + " " + AppApi.getCityName(aMapLocation) + " " + AppApi.getAreaName(aMapLocation);
                else
                    cityName = aMapLocation.getProvince() + " " + AppApi.getCityName(aMapLocation);
                tv_currCity.setText(cityName);
            }
        });
    }

    @Override
    public void onPermissionGiven(int requestCode, String permission) {
        super.onPermissionGiven(requestCode, permission);
        // 46124 is the request code sent with the fine-location permission in runInUi; other codes
        // are left to the base class.
        if (requestCode == 46124) {
            startLocation();
        }
    }

    @Override
    public void runInUi(String action, Object obj, boolean ispublish, float progress) {
        switch (action) {
            case "init":
                if (autoLocation) { //自动定位
                    layout_getLocation.setVisibility(View.VISIBLE);
                    // The permission request and the cached last location are independent: a good
                    // cached fix is shown right away, and startLocation replaces it once the
                    // permission callback arrives.
                    fragmentLoder.requestPermission(46124, Manifest.permission.ACCESS_FINE_LOCATION);
                    AMapLocation aMapLocation = LocationUtil.getLastLocation();
                    // With no cached fix, or one with a non-zero error code, a placeholder text
                    // stays until startLocation delivers a fix.
                    if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                        tv_currCity.setText("定位中");
                    } else {
                        String cityName;
                        if (choiceArea)
                            cityName = aMapLocation.getProvince() + " " + AppApi.getCityName(aMapLocation) + " " + AppApi.getAreaName(aMapLocation);
                        else
                            cityName = aMapLocation.getProvince() + " " + AppApi.getCityName(aMapLocation);
                        tv_currCity.setText(cityName);
                    }
                } else {
                    layout_getLocation.setVisibility(View.GONE);
                }
                new TitleUtil(view).set_left_click(this);
                listView.setAdapter(adapter);
                letterAlistView.setOnTouchingLetterChangedListener(new LetterAlistView.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        int index = adapter.getLetterStartIndex(s);
                        // Selects one row before the letter's start, so a start of 5 gives row 4;
                        // starts below 1 are ignored.
                        if (index >= 1)
                            listView.setSelection(index - 1);
                    }
                });
                listView.initShadow(false);
                // Level 0 with parent id 0 asks for the top-level list, which onSuccess puts into
                // the adapter.
                HomeNetApi.getCityList(this, 0, 0, this);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (id == R.id.layout_selectCurr) {    //使用当前地址
            // Without a successful fix the click does nothing and the screen stays open.
            AMapLocation aMapLocation = LocationUtil.getLastLocation();
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                // Each entry gets only a zwName taken from the fix. Area is included even when
                // choiceArea is false, and the keys match those used by the later picker screens.
                CityItemVo provinceVo = new CityItemVo();
                provinceVo.zwName = aMapLocation.getProvince();
                CityItemVo cityVo = new CityItemVo();
                cityVo.zwName = AppApi.getCityName(aMapLocation);
                CityItemVo areaVo = new CityItemVo();
                areaVo.zwName = AppApi.getAreaName(aMapLocation);

                Intent intent = new Intent();
                intent.putExtra("province", provinceVo);
                intent.putExtra("city", cityVo);
                intent.putExtra("area", areaVo);
                fragmentLoder.pushMsgToSubFragments(false, pushCode, intent);
                finish();
            }
        }
    }

    @Override
    public void onSuccess(String act, BaseJson<BaseJson<List<CityItemVo>>> object) {
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            // Kept so onItemViewClicked can map a position back to its province.
            list = object.data.data;
            adapter.setData(list);
        }
    }

    @Override
    public void onFail(String act, int errorCode, Exception e) {
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }

    @Override
    public void onItemViewClicked(View parent, int position, View v) {
        // Only entries with a positive level open the city step, and the clicked entry becomes
        // that screen's data argument.
        CityItemVo cityItemVo = list.get(position);
        if (cityItemVo.level > 0) {
            fragmentLoder.loadFragment(LocationCityFragment.newInstance(pushCode, cityItemVo, choiceArea));
        }
    }
}
