/*
 * Shows an existing address passed in the "addressDetail" argument and lets the user edit it or
 * make it the default. The "init" cases bind the fields, set up a title with a right-hand edit
 * button and fill the form from that argument. Editing the region opens LocationFragment with code
 * 162, and onActivityResult stores the new picks. changeAddress validates and submits the edited
 * entity, keeping info's id and default flag, and setDefaultAddress sends only info's id. Every
 * successful call broadcasts code 110 and goes back.
 */
package com.orange.plugmainview.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.entity.AddressInfoEntity;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.CityItemVo;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.home.LocationFragment;

import java.util.Map;

public class AddressChangeFragment extends BaseFragment implements UiThread.UIThreadEvent,View.OnClickListener {
    private View mview;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_postcode;
    private EditText et_address_detail;
    private TextView tv_address;
    private Button btn_default_address;
    /**
     * The address being edited; its address_id, defaultAddress and region fields feed both network
     * calls.
     */
    private AddressInfoEntity info = null;
    /**
     * Set only after a new region is picked. Whether province is non-null decides if changeAddress
     * uses the new pick or keeps info's region.
     */
    private CityItemVo province = null;
    private CityItemVo city = null;
    private CityItemVo area = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_change_address,container,false);
        UiThread.init(getActivity()).setFlag("init").start(this);
        return mview;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag){
            case "init":
                et_name = (EditText) mview.findViewById(R.id.et_name);
                et_phone = (EditText) mview.findViewById(R.id.et_phone);
                et_postcode = (EditText) mview.findViewById(R.id.et_postcode);
                et_address_detail = (EditText) mview.findViewById(R.id.et_address_detail);
                tv_address = (TextView) mview.findViewById(R.id.tv_address);
                btn_default_address = (Button) mview.findViewById(R.id.btn_default_address);
                btn_default_address.setOnClickListener(this);
                tv_address.setOnClickListener(this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag){
            case "init":
                // The right-hand title text is wired to this fragment, and onClick's tv_right
                // branch calls changeAddress.
                new TitleUtil(mview)
                        .setTitle("收货地址")
                        .set_left_click(this)
                        .setRightTxt("修改")
                        .set_right_click(this);
                // The fields are filled only when an address was passed; otherwise the form stays
                // blank.
                info = getArguments().getParcelable("addressDetail");
                if (info!=null){
                    setView();
                }

                break;
        }
    }

    public void setView(){
      et_name.setText(info.name);
      et_phone.setText(info.tel_phone);
      et_postcode.setText(info.postcode);
      // Joins the stored names with no separator, the same way a new pick is shown in
      // onActivityResult.
      tv_address.setText(info.province+info.city+info.area);
      et_address_detail.setText(info.address);
    }
 @Override
 public void onClick(View view) {
  int id = view.getId();
  if (id == R.id.btn_back) {
       fragmentLoder.backPressed();
  } else if (id == R.id.tv_right) {
       changeAddress();
  } else if (id == R.id.btn_default_address) {
       setDefaultAddress();
  } else if (id == R.id.tv_address) {
       fragmentLoder.loadFragment(LocationFragment.newInstance(162,true,true));
  }
 }

    public void changeAddress(){
        String name = et_name.getText().toString();
        String phone = et_phone.getText().toString();
        String postcode = et_postcode.getText().toString();
        // The region check reads tv_address's text, so an address filled in from info passes
        // without a new pick.
        String address = tv_address.getText().toString();
        String detail = et_address_detail.getText().toString();
        if (TextUtils.isEmpty(name)) {
            DialogUtil.showInfoDialog(fragmentLoder, "提示", "请输入收货人姓名");
        } else if (TextUtils.isEmpty(phone)) {
            DialogUtil.showInfoDialog(fragmentLoder, "提示", "请输入手机号码");
        } else if (TextUtils.isEmpty(address)) {
            DialogUtil.showInfoDialog(fragmentLoder, "提示", "请选择地区");
        } else if (TextUtils.isEmpty(detail)) {
            DialogUtil.showInfoDialog(fragmentLoder, "提示", "请输入详细地址");
        } else {
            AddressInfoEntity entity = new AddressInfoEntity();
            entity.name = name;
            entity.tel_phone = phone;
            entity.postcode = postcode;
            // With no new pick, province stays null and the entity copies info.province, info.city
            // and info.area unchanged.
            if (province!=null){
                entity.province = province.zwName;
                entity.city = city.zwName;
                entity.area = area.zwName;
            }else{
                entity.province = info.province;
                entity.city = info.city;
                entity.area = info.area;
            }
            entity.address = detail;
            // address_id identifies the record to update. defaultAddress is copied from info, so
            // the edit sends the existing default flag.
            entity.address_id = info.address_id;
            entity.defaultAddress = info.defaultAddress;
            MineNetApi.changeAddress(this, entity, new NetCallback<BaseJson<Map<String, String>>>() {
                @Override
                public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
                    if (NetCheckUtil.check(getActivitySafety(),object)){
                        DialogUtil.showToast(getActivitySafety(),"success");
                        // Sends the same code 110 broadcast as the add and set-default paths, then
                        // closes the screen.
                        fragmentLoder.pushMsgToSubFragments(false,110,null);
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

    public void setDefaultAddress(){
       // The id becomes a string by concatenation with an empty string before it is sent.
       MineNetApi.setDefaultAddress(this, info.address_id + "", new NetCallback<BaseJson<Map<String, String>>>() {
           @Override
           public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
               // A response accepted by the check shows a toast, broadcasts 110 and closes the
               // screen; a rejected one leaves the screen open.
               if (NetCheckUtil.check(getActivity(), object)) {
                   DialogUtil.showToast(getActivity(), "设置成功");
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the region pick the same way as the add screen. It stores the three picks and
        // shows their joined names, and changeAddress then uses them in place of info's region.
        switch (requestCode) {
            case 162:
                //选择地区返回的结果
                province = data.getParcelableExtra("province");
                city = data.getParcelableExtra("city");
                area = data.getParcelableExtra("area");
                tv_address.setText(province.zwName + city.zwName + area.zwName);
                break;
        }
    }
}
