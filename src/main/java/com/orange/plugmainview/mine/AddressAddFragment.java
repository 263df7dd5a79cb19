/*
 * Collects a new shipping address and submits it for the logged-in user. Tapping the region field
 * opens LocationFragment with request code 162. onActivityResult stores the chosen province, city
 * and area and shows their names. Save validates the fields, builds an AddressInfoEntity from the
 * text and the zwName of each pick, and posts it with the user record from Mdb. On success it
 * broadcasts code 110 to sub-fragments and goes back.
 */
package com.orange.plugmainview.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.AddressInfoEntity;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.CityItemVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.home.LocationFragment;

import java.util.Map;

public class AddressAddFragment extends BaseFragment implements UiThread.UIThreadEvent, View.OnClickListener {
    private View mview;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_postcode;
    private EditText et_address_detail;
    private TextView tv_address;
    private Button btn_save_address;
    /**
     * Region picks from LocationFragment stay null until onActivityResult fills them, and the save
     * validation checks province and city for null.
     */
    private CityItemVo province = null;
    private CityItemVo city = null;
    private CityItemVo area = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_add_address, container, false);
        UiThread.init(getActivity()).setFlag("init").start(this);
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return mview;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                et_name = (EditText) mview.findViewById(R.id.et_name);
                et_phone = (EditText) mview.findViewById(R.id.et_phone);
                et_postcode = (EditText) mview.findViewById(R.id.et_postcode);
                et_address_detail = (EditText) mview.findViewById(R.id.et_address_detail);
                btn_save_address = (Button) mview.findViewById(R.id.btn_save_address);
                tv_address = (TextView) mview.findViewById(R.id.tv_address);
                tv_address.setOnClickListener(this);
                btn_save_address.setOnClickListener(this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(mview)
                        .setTitle("收货地址")
                        .set_left_click(this);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (id == R.id.tv_address) {
            // Request code 162 has to match the case in onActivityResult that reads the chosen
            // region.
            fragmentLoder.loadFragment(LocationFragment.newInstance(162,true,true));
        } else if (id == R.id.btn_save_address) {
            String name = et_name.getText().toString();
            String phone = et_phone.getText().toString();
            String postcode = et_postcode.getText().toString();
            String detail = et_address_detail.getText().toString();
            // Checks run in this order and stop at the first failure: name, phone, detail, then
            // region. Postcode is never required and may be sent empty.
            if (TextUtils.isEmpty(name)) {
                DialogUtil.showInfoDialog(fragmentLoder, "提示", "请输入收货人姓名");
            } else if (TextUtils.isEmpty(phone)) {
                DialogUtil.showInfoDialog(fragmentLoder, "提示", "请输入手机号码");
            } else if (TextUtils.isEmpty(detail)) {
                DialogUtil.showInfoDialog(fragmentLoder, "提示", "请输入详细地址");
            } else if (province == null || city == null) {
                DialogUtil.showInfoDialog(fragmentLoder, "提示", "请选择省、市");
            } else {
                final AddressInfoEntity entity = new AddressInfoEntity();
                entity.name = name;
                entity.tel_phone = phone;
                entity.postcode = postcode;
                // The entity stores the zwName string of each chosen CityItemVo, not the objects
                // themselves.
                entity.province = province.zwName;
                entity.city = city.zwName;
                entity.area = area.zwName;
                entity.address = detail;
                // The logged-in user record is read from the local database and sent with the
                // address in the same request.
                UserLoginInfoEntity user = Mdb.getInstance().findOne(UserLoginInfoEntity.class);
                MineNetApi.addAddress(this, user, entity, new NetCallback<BaseJson<Map<String, String>>>() {
                    @Override
                    public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
                        if (NetCheckUtil.check(getActivitySafety(), object)) {
                            DialogUtil.showToast(getActivitySafety(), "增加地址成功!");
                            // Broadcasts code 110 with no payload, the same code the edit screen
                            // sends, then closes the form.
                            fragmentLoder.pushMsgToSubFragments(false, 110, null);
                            fragmentLoder.backPressed();
                        }
                    }

                    @Override
                    public void onFail(String flag, int code, Exception e) {
                        DialogUtil.showNetErrorDialog(getActivitySafety());
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Assumes data carries the "province", "city" and "area" extras whenever code 162 arrives.
        switch (requestCode) {
            case 162:
                //选择地区返回的结果
                province = data.getParcelableExtra("province");
                city = data.getParcelableExtra("city");
                area = data.getParcelableExtra("area");
                // The names are joined with no separator, so province A, city B and area C display
                // as "ABC".
                tv_address.setText(province.zwName + city.zwName + area.zwName);

                break;

        }
    }

}
