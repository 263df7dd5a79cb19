/*
 * Loads the user's delivery addresses through MineNetApi and lets the user pick one or add a new
 * one. The "init" step of runInThread finds the list, wires the add button and creates the adapter
 * with this fragment as its tap listener. The "init" step of runInUi sets the title bar, the empty
 * view and the adapter, then starts the request, whose answer arrives in onSuccess or onFail. The
 * add button opens AddressAddFragment, and a 110 result reloads the list.
 */
package com.orange.plugmainview.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.AddressInfoEntity;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.AddressAdapter;
import com.orange.plugmainview.mine.AddressAddFragment;

import java.util.List;
import java.util.Map;

/**
 * Lists the user's delivery addresses. The tapped one goes back as message 140 with the
 * AddressInfoEntity under "data"; the list reloads on 110, which AddressAdd/AddressChange send.
 */
public class ChoiceAddressFragment extends PlugBaseFragment implements View.OnClickListener, OnItemViewClickListener, NetCallback<BaseJson<Map<String, List<AddressInfoEntity>>>> {
    private ListView lv_address;
    private AddressAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choice_address, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                lv_address = (ListView) view.findViewById(R.id.lv_address);
                view.findViewById(R.id.btn_add_address).setOnClickListener(this);
                adapter = new AddressAdapter(getActivity());
                adapter.setOnItemViewClickListener(this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view).setTitle("选择收货地址").set_left_click(this);
                // tv_empty shows whenever the adapter has no rows, which includes while the first
                // request runs and after it fails.
                lv_address.setEmptyView(view.findViewById(R.id.tv_empty));
                lv_address.setAdapter(adapter);
                // Not the cached request: a reload after 110 has to see the new address.
                MineNetApi.getAddressListEntity(this, false, this);
                break;
        }
    }

    @Override
    public void onSuccess(String flag, BaseJson<Map<String, List<AddressInfoEntity>>> object) {
        // NetCheckUtil judges the reply first; only an accepted reply with a data map updates the
        // list, which is read from the "Addresses" key.
        if (NetCheckUtil.check(getActivitySafety(), object) && object.data != null) {
            adapter.setData(object.data.get("Addresses"));
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        // Every failure, whatever its code or exception, shows the same network error dialog and
        // leaves the list as it was.
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }

    @Override
    public void onItemViewClicked(View parentView, int position, View childClickedView) {
        // The entity is read from the adapter at the tapped position and pushed as 140, and then
        // this screen closes so the caller sees the choice.
        fragmentLoder.pushMsgToSubFragments(false, 140, new Intent().putExtra("data", (AddressInfoEntity) adapter.getItem(position)));
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (id == R.id.btn_add_address) {
            fragmentLoder.loadFragment(new AddressAddFragment());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter check skips a 110 that arrives before "init" has built the adapter; the list
        // is still loaded in that case, because runInUi's "init" makes the same request.
        if (requestCode == 110 && adapter != null) {
            MineNetApi.getAddressListEntity(this, false, this);
        }
    }
}
