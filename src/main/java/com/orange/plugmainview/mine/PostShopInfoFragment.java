/*
 * Collects a shop's certification details (region, street address, contact, payout accounts and up
 * to six photos), checks them in a fixed order and sends them in one NetApi.businessCertification
 * call. Under the "init" flag, runInThread looks up and wires the views, and runInUi sets the
 * title bar with its submit text. Photos, the region and an address with coordinates come back
 * through onActivityResult under request codes 100, 141 and 154, and stay in fields until submit.
 * A photo pick runs from the click, to the storage-permission request, to onPermissionGiven, to
 * the image picker, to onActivityResult, with the tapped slot remembered in selectId.
 */
package com.orange.plugmainview.mine;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.orange.applib.util.StringUtil;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.AreaChoiceEntity;
import com.orange.pluglib.entity.CityItemVo;
import com.orange.pluglib.impl.OnLocationFinishListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.LocationUtil;
import com.orange.pluglib.utils.Logutil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.general.BaiduMapChoiceAddrFragment;
import com.orange.plugmainview.home.LocationFragment;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 认证发布店铺信息
 */
public class PostShopInfoFragment extends PlugBaseFragment implements View.OnClickListener, NetCallback<String> {
    /**
     * Text inputs read at submit time; each one must be non-empty or submission stops with a
     * dialog naming it.
     */
    private EditText edt_shopName, edt_shopAddr, edt_contact, edt_phone, edt_aliAccount, edt_wechatAcount,edt_aliName,edt_wechatName;
    private TextView tv_shopLocation;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_postshopinfo, null);
    }

    /**
     * One view per photo slot, indexed like clickIds; clickIds is static, so its six entries exist
     * before these instance arrays are sized.
     */
    private ImageView[] imageViews = new ImageView[clickIds.length];
    /**
     * Chosen photo per slot, null until picked; slots 0 to 2 must be filled at submit, while 3 to
     * 5 may stay null and are passed on as they are.
     */
    private File[] clickFile = new File[clickIds.length];

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                edt_shopName = (EditText) view.findViewById(R.id.edt_shopName);
                edt_shopAddr = (EditText) view.findViewById(R.id.edt_shopAddr);
                tv_shopLocation = (TextView) view.findViewById(R.id.tv_shopLocation);
                edt_contact = (EditText) view.findViewById(R.id.edt_contact);
                edt_phone = (EditText) view.findViewById(R.id.edt_phone);
                edt_aliAccount = (EditText) view.findViewById(R.id.edt_aliAccount);
                edt_wechatAcount = (EditText) view.findViewById(R.id.edt_wechatAcount);
                edt_aliName = (EditText) view.findViewById(R.id.edt_aliName);
                edt_wechatName = (EditText) view.findViewById(R.id.edt_wechatName);
                view.findViewById(R.id.img_right_location).setOnClickListener(this);
                // Every photo slot shares this fragment as its click listener, so onClick's final
                // branch treats their ids as slot selections.
                for (int i = 0; i < clickIds.length; i++) {
                    imageViews[i] = (ImageView) view.findViewById(clickIds[i]);
                    imageViews[i].setOnClickListener(this);
                }

                view.findViewById(R.id.tv_shopLocation).setOnClickListener(this);
                break;

        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // The right-hand title text is the submit button, handled in onClick under
                // R.id.tv_right.
                new TitleUtil(view).set_left_click(this).setTitle("商家认证").setRightTxt("提交").set_right_click(this);
                break;

        }
    }

    /**
     * The order is the slot index: the first three ids are the required images and the last three
     * the optional ones.
     */
    private static int[] clickIds = new int[]{R.id.img_cart1, R.id.img_cart2, R.id.img_cart3,
            R.id.img_other1, R.id.img_other2, R.id.img_other3};
    /**
     * Id of the slot tapped last. It is static, so it is shared by all instances, and
     * onActivityResult matches the picked image against it.
     */
    private static int selectId;

    private void selectPicture() {
        Intent intent = new Intent(getActivitySafety(), MultiImageSelectorActivity.class);
        // max select image amount
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent ret) {
        super.onActivityResult(requestCode, resultCode, ret);
        Logutil.showlog("onActivityResult:" + requestCode + " ret：" + ret);
        // A null result Intent is ignored for every request code, so the earlier photo, region or
        // address stays unchanged.
        if (ret == null)
            return;
        if (requestCode == 100) {
            ArrayList<String> listPath = ret.getStringArrayListExtra("select_result");
            if (listPath == null || listPath.size() == 0)
                return;
            // Only the slot whose id equals selectId is filled. For example, a tap on img_other1
            // gives index 3, so clickFile[3] gets the file and imageViews[3] shows it through
            // Glide.
            for (int i = 0; i < clickIds.length; i++) {
                if (selectId == clickIds[i]) {
                    clickFile[i] = new File(listPath.get(0));
                    Glide.with(getActivitySafety()).load(listPath.get(0)).into(imageViews[i]);
                }
            }
        } else if (requestCode == 141) {
            CityItemVo provice = ret.getParcelableExtra("province");
            CityItemVo city = ret.getParcelableExtra("city");
            // A new entity replaces any earlier choice, so the region sent at submit is the one
            // picked last.
            chooiceCityEntity = new AreaChoiceEntity();
            chooiceCityEntity.province_id = provice.id;
            chooiceCityEntity.province_name = provice.zwName;
            chooiceCityEntity.city_id = city.id;
            chooiceCityEntity.city_name = city.zwName;
            tv_shopLocation.setText(provice.zwName + " " + city.zwName);
        } else if (requestCode == 154) {
            String location = ret.getStringExtra("address");
            // Coordinates are read from the "lat" and "log" extras and fall back to 0 when
            // missing. If no 154 result ever arrives they stay at their default 0 and are sent
            // that way.
            lat = ret.getDoubleExtra("lat", 0);
            lon = ret.getDoubleExtra("log", 0);
            edt_shopAddr.setText(location);
        }
    }

    /**
     * Null until a region result (request code 141) arrives, and submit refuses to proceed while
     * it is null.
     */
    private AreaChoiceEntity chooiceCityEntity;
    private double lat, lon;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.img_right_location) {
            // On mips ABIs the map picker is replaced by a one-shot location fix after the dialog.
            // That path only fills the address text and leaves lat and lon untouched.
            if (Build.CPU_ABI.equals("mips") || Build.CPU_ABI.equals("mips64")) {
                DialogUtil.showOKDialog(getActivitySafety(), false, "你的手机不支持百度地图选择地址，只能用经过定位获取当前地址!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LocationUtil locationUtil = new LocationUtil(getActivitySafety());
                        locationUtil.startOnly(new OnLocationFinishListener() {
                            @Override
                            public void onMapLocationCall(AMapLocation location) {
                                Logutil.showlog("location:" + (location != null ? location.getAddress() : null));
                                if (location != null) {
                                    // A non-zero error code counts as a failed fix and shows the
                                    // error info in a toast instead of changing the address.
                                    if (location.getErrorCode() != 0)
                                        DialogUtil.showToast(getActivitySafety(), "定位失败:" + location.getErrorInfo());
                                    else {
                                        edt_shopAddr.setText(location.getAddress());
                                    }
                                } else
                                    DialogUtil.showToast(getActivitySafety(), "定位失败!");
                            }
                        });
                    }
                });
            }else
                fragmentLoder.loadFragment(new BaiduMapChoiceAddrFragment());
        } else if (id == R.id.tv_shopLocation) {
            fragmentLoder.loadFragment(LocationFragment.newInstance(141, false, false));
        } else if (id == R.id.tv_right) {
            // Checks run in field order and stop at the first failure. For example, with a shop
            // name but an empty address, only the detailed-address dialog appears and nothing is
            // sent.
            String shopName = edt_shopName.getText().toString();
            if (TextUtils.isEmpty(shopName)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入店铺名!");
                return;
            }
            String shopAddr =  edt_shopAddr.getText().toString();
            if (TextUtils.isEmpty(shopAddr)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入店铺详细地址");
                return;
            }
            String shopLoc = tv_shopLocation.getText().toString();
            if (TextUtils.isEmpty(shopLoc)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请选择店铺所在地区");
                return;
            }
            String contact = edt_contact.getText().toString();
            if (TextUtils.isEmpty(contact)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入联系人姓名");
                return;
            }
            String phone =  edt_phone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入联系人手机号码");
                return;
            }
            // The format check runs only after the emptiness check, so an empty number gets the
            // "enter a number" message rather than "wrong number".
            if (!StringUtil.isMobileNO(phone)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入正确的手机号码");
                return;
            }
            String aliAccount = edt_aliAccount.getText().toString();
            if (TextUtils.isEmpty(aliAccount)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入支付宝账号");
                return;
            }
            String aliName = edt_aliName.getText().toString();
            if (TextUtils.isEmpty(aliName)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入支付宝收款人姓名");
                return;
            }
            String weChatAccount = edt_wechatAcount.getText().toString();
            if (TextUtils.isEmpty(weChatAccount)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入微信账号");
                return;
            }
            String wechatName = edt_wechatName.getText().toString();
            if (TextUtils.isEmpty(wechatName)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入微信收款人姓名");
                return;
            }
            // Both the region label text and the chosen region entity must be present; the label
            // alone is not enough.
            if (chooiceCityEntity == null) {
                DialogUtil.showOKDialog(getActivitySafety(), "请选择地区!");
                return;
            }
            // the first three images (ID card and business licence) are required
            boolean check=true;
            for(int i=0;i<3;i++)
                if(clickFile[i]==null) {
                    check=false;
                    break;
                }
            if(!check) {
                DialogUtil.showOKDialog(getActivitySafety(), "请选择身份证和营业执照图片!");
                return;
            }

            // This fragment is both the first argument and the result callback, so the reply lands
            // in onSuccess or onFail. The optional photos may be null here.
            NetApi.businessCertification(this, shopName, shopAddr, shopLoc, contact, phone, clickFile[0], clickFile[1], clickFile[2]
                    , aliAccount, weChatAccount, aliName, wechatName,clickFile[3], clickFile[4], clickFile[5], chooiceCityEntity, lat, lon, this);
        } else {
            // Any id not matched above is taken as a photo slot. The picker opens only once the
            // permission callback fires with code 26467.
            selectId = id;
            fragmentLoder.requestPermission(26467, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onPermissionGiven(int requestCode, String permission) {
        super.onPermissionGiven(requestCode, permission);
        // Other request codes go only to the superclass.
        if (requestCode == 26467)
            selectPicture();
    }

    @Override
    public void onSuccess(String flag, String object) {
        // The success dialog appears only when NetCheckUtil.check accepts the response, and
        // pressing OK closes the fragment.
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            DialogUtil.showOKDialog(getActivitySafety(), "提交成功!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        // Any transport failure shows the shared network-error dialog, and the form stays open
        // with its data for another try.
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }
}
