/*
 * Gets one location fix and returns it, with an editable address, to the calling screen. The
 * "init" step of runInThread finds the views, and the one in runInUi sets the title bar and starts
 * locate. locate asks for fine location; onPermissionGiven then starts LocationUtil with this
 * fragment as listener, and onMapLocationCall shows the result and keeps it in location. Tapping
 * the location text repeats the whole sequence, and the right title button checks both the fix and
 * the address before sending.
 */
package com.orange.plugmainview.general;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.app.AppApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.impl.OnLocationFinishListener;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.LocationUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

/**
 * Picks the shop's position for 商家认证. No map SDK is in the app, so the position is the current
 * location fix; its address stays editable. "确定" sends message 154 with "address", "lat" and
 * "log" (the longitude) and closes.
 */
public class BaiduMapChoiceAddrFragment extends PlugBaseFragment implements View.OnClickListener, OnLocationFinishListener {
    private TextView tv_location;
    private EditText edt_address;
    /**
     * The last good fix; it is null until one arrives and is kept when a later attempt fails, so
     * 确定 then sends the earlier position.
     */
    private AMapLocation location;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_baidu_map_choice_addr, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                tv_location = (TextView) view.findViewById(R.id.tv_location);
                edt_address = (EditText) view.findViewById(R.id.edt_address);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view).setTitle("选择地址").set_left_click(this).setRightTxt("确定").set_right_click(this);
                tv_location.setOnClickListener(this);
                locate();
                break;
        }
    }

    /** The fix starts once the location permission is given (onPermissionGiven). */
    private void locate() {
        tv_location.setText("定位中");
        // 15401 has to match the check in onPermissionGiven.
        fragmentLoder.requestPermission(15401, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onPermissionGiven(int requestCode, String permission) {
        super.onPermissionGiven(requestCode, permission);
        if (requestCode == 15401) {
            new LocationUtil(getActivitySafety()).startOnly(this);
        }
    }

    @Override
    public void onMapLocationCall(AMapLocation aMapLocation) {
        // The fix may arrive after the fragment has been detached, and its views are then left
        // alone.
        if (!isAdded()) return;
        // An error code of 0 is the only success, and a null result shows an empty reason; the
        // text stays clickable, so a tap calls locate again.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            tv_location.setText("定位失败:" + (aMapLocation == null ? "" : aMapLocation.getErrorInfo()) + "，点击重新定位");
            return;
        }
        // Read here: LocationUtil's handler later overwrites the fix's city and district.
        location = aMapLocation;
        tv_location.setText(aMapLocation.getProvince() + " " + AppApi.getCityName(aMapLocation) + " " + AppApi.getAreaName(aMapLocation));
        // The full address fills the editable field, and the user may change it before confirming.
        edt_address.setText(aMapLocation.getAddress());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (id == R.id.tv_location) {
            locate();
        } else if (id == R.id.tv_right) {
            String address = edt_address.getText().toString();
            // The fix is checked before the address, so without a fix only that message shows,
            // even if the address is also empty.
            if (location == null) {
                DialogUtil.showOKDialog(getActivitySafety(), "未获取到当前位置");
            } else if (TextUtils.isEmpty(address)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入店铺详细地址");
            } else {
                // Latitude and longitude are sent as doubles taken from the stored fix, not from
                // the edited address text.
                fragmentLoder.pushMsgToSubFragments(false, 154, new Intent().putExtra("address", address)
                        .putExtra("lat", location.getLatitude()).putExtra("log", location.getLongitude()));
                finish();
            }
        }
    }
}
