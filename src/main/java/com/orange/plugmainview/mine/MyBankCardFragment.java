/*
 * Lists the user's bank cards. On the "init" flag, runInUi sets the title and builds the adapter
 * and row listener. It then asks MineNetApi for the cards, and an inline callback parses the JSON
 * reply and fills the adapter. runInThread does nothing, so all setup and the request start in the
 * UI pass.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BankCardEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.MyBankCardAdapter;

import java.util.List;

/**
 * 我的银行卡: the bound cards from /myBankCard (data.bankCardList); a row opens BankCardDetailFragment.
 */
public class MyBankCardFragment extends PlugBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The adapter is created before the request is sent, so the callback always has one to fill.
     */
    private MyBankCardAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_bank_card, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        if ("init".equals(flag)) {
            new TitleUtil(view).setTitle("我的银行卡").set_left_click(this);
            ListView lv_bankcard = (ListView) view.findViewById(R.id.lv_bankcard);
            adapter = new MyBankCardAdapter(getActivitySafety());
            lv_bankcard.setAdapter(adapter);
            lv_bankcard.setOnItemClickListener(this);
            MineNetApi.myBankCard(this, AppSetting.init(this).getLoginInfo(), new NetCallback<String>() {
                @Override
                public void onSuccess(String flag, String object) {
                    if (NetCheckUtil.check(getActivitySafety(), object)) {
                        // The reply is read as an object, then its data object, then bankCardList
                        // as a string, which is parsed into BankCardEntity items. Example:
                        // {"data":{"bankCardList":[{…},{…}]}} gives a two-item list.
                        List<BankCardEntity> list = JSONArray.parseArray(JSONObject.parseObject(object)
                                .getJSONObject("data").getString("bankCardList"), BankCardEntity.class);
                        adapter.setData(list);
                        // The list goes to the adapter even when it is empty; the toast only tells
                        // the user that nothing came back.
                        if (list == null || list.isEmpty()) DialogUtil.showToast(getActivitySafety(), "获取数据为空");
                    }
                }

                @Override
                public void onFail(String flag, int code, Exception e) {
                    // A failed request leaves the list as it was and shows the network error
                    // dialog.
                    DialogUtil.showNetErrorDialog(getActivitySafety());
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The tapped position is not used; the detail page opens without any card passed to it.
        fragmentLoder.loadFragment(new BankCardDetailFragment());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) fragmentLoder.backPressed();
    }
}
