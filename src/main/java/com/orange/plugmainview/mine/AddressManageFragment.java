/*
 * Shows the user's saved delivery addresses in a list, and loads AddressAddFragment from a button,
 * or from a dialog when the server returns none. onCreateView starts UiThread with the flag
 * "init". runInThread then looks up the views and creates the adapter and an empty list, and
 * runInUi binds them and sends the first request. getAddressList replaces the list field and the
 * adapter data with each accepted reply, and onActivityResult calls it again without a loading
 * dialog.
 */
package com.orange.plugmainview.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.entity.AddressInfoEntity;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.AddressAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressManageFragment extends BaseFragment implements UiThread.UIThreadEvent, View.OnClickListener {
    private View mview;
    private ListView lv_address;
    /**
     * Each successful reply replaces this list outright rather than changing it in place, so it is
     * handed to the adapter again with setData.
     */
    private List<AddressInfoEntity> list;
    private AddressAdapter adapter;
    private Button btn_add_address;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_address_manage, container, false);
        // Both UiThread callbacks switch on this flag, and they do nothing for any other flag.
        UiThread.init(getActivity()).setFlag("init").start(this);
        return mview;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                lv_address=(ListView) mview.findViewById(R.id.lv_address);
                btn_add_address=(Button) mview.findViewById(R.id.btn_add_address);
                btn_add_address.setOnClickListener(this);

                adapter=new AddressAdapter(getActivity());
                list=new ArrayList<>();

                break;

        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(mview).setTitle("管理收货地址")
                        .set_left_click(this);
                // This needs the "init" branch of runInThread to have already created adapter and
                // list. Binding the empty list first keeps the ListView blank until the reply
                // arrives.
                adapter.setData(list);
                lv_address.setAdapter(adapter);

                // true shows a loading dialog for this first load, while the reload from
                // onActivityResult passes false.
                getAddressList(true);
                break;
        }
    }

    public void getAddressList(boolean showDialog){
        final UserLoginInfoEntity entity= AppSetting.init(this).getLoginInfo();
        MineNetApi.getAddressList(this, showDialog, entity, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                // The body is parsed only when NetCheckUtil.check accepts it; otherwise the list
                // and adapter keep their previous contents.
                if(NetCheckUtil.check(getActivitySafety(),object)){
                    JSONObject js= JSONObject.parseObject(object);
                    js=js.getJSONObject("data");
                    // Reads data.Addresses, as in {"data":{"Addresses":[...]}}. An empty array, or
                    // a null result from the parse, opens the dialog below.
                    list= JSONArray.parseArray(js.getString("Addresses"),AddressInfoEntity.class);
                    if(list==null||list.size()==0){
                        // The dialog's button loads the add-address page. The adapter is still
                        // given the empty result right after, so the list clears.
                        DialogUtil.showOKDialog(getActivity(), "暂无收货地址", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fragmentLoder.loadFragment(new AddressAddFragment());
                            }
                        });
                    }
                    adapter.setData(list);
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                DialogUtil.showNetErrorDialog(getActivitySafety());
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (i == R.id.btn_add_address) {
            fragmentLoder.loadFragment(new AddressAddFragment());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // A result with request code 110 reloads the list quietly, without the loading dialog.
            case 110:
                getAddressList(false);
                break;
        }
    }
}
