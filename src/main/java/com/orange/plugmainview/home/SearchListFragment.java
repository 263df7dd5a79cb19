/*
 * Shows search results in a list for a type and key passed in through the arguments bundle. init
 * packs the two values, runInThread "init" reads them back and builds both adapters, and runInUi
 * "init" finds the list and starts the request. The fragment is its own network callback, so
 * onSuccess picks the goods adapter when the type is 1 and the shop adapter for any other type.
 * onFail closes the progress dialog and shows a network error.
 */
package com.orange.plugmainview.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.HomeNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.SearchResultVo;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.SearchGoodAdapter;
import com.orange.plugmainview.adapter.SearchShopAdapter;

import java.util.List;

public class SearchListFragment extends PlugBaseFragment implements View.OnClickListener, NetCallback<BaseJson<List<SearchResultVo>>> {

    private ListView listView;
    /**
     * Defaults to 1, the goods case; it stays 1 when there are no arguments or no "type" entry.
     */
    private int searchType = 1;
    /**
     * Stays empty when the argument is absent, so the search still runs with an empty key.
     */
    private String key = "";
    private SearchGoodAdapter goodAdapter;
    private SearchShopAdapter shopAdapter;
    /**
     * Holds the latest result list; the "load" branch appends to it, so a "get" result must come
     * first or it is still null.
     */
    private List<SearchResultVo> list;

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_searchlist, null);
    }

    /**
     * Stores type and key under "type" and "key", the same keys runInThread reads back, so both
     * sides must change together.
     */
    public static SearchListFragment init(int type, String key) {
        SearchListFragment listFragment = new SearchListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("key", key);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                // Cancel only closes the fragment through the loader's back handling.
                view.findViewById(R.id.tv_cancel).setOnClickListener(this);
                goodAdapter = new SearchGoodAdapter(getActivitySafety());
                shopAdapter = new SearchShopAdapter(getActivitySafety());
                Bundle bundle = getArguments();
                if (bundle != null) {
                    searchType = bundle.getInt("type", 1);
                    key = bundle.getString("key", "");
                }
                break;

        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // The list is found here, and onSuccess needs it set before any result arrives, so
                // the request starts only after this lookup.
                listView = (ListView) view.findViewById(R.id.listView);
                getData();
                break;
        }

    }

    private void getData() {
        // Always asks for page 1, with this fragment as the callback.
        HomeNetApi.search(this, searchType, key, 1, this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            fragmentLoder.onBackPressed();
        }
    }

    @Override
    public void onSuccess(String flag, BaseJson<List<SearchResultVo>> object) {
        // A response that fails the check stops here and leaves the shown list as it was.
        if (!NetCheckUtil.check(getActivitySafety(), object)) {
            return;
        }
        if (flag.equals("get")) {
            list = object.data;
            if (searchType == 1) {
                listView.setAdapter(goodAdapter);
                goodAdapter.setData(list);
            } else {
                listView.setAdapter(shopAdapter);
                shopAdapter.setData(list);
            }
        } else if (flag.equals("load")) {
            // Appends to the same list object that the last "get" result passed to the adapter,
            // then only notifies the adapter.
            list.addAll(object.data);
            if (searchType == 1) {
                goodAdapter.notifyDataSetChanged();
            } else {
                listView.setAdapter(shopAdapter);
                shopAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        // The progress dialog is closed before the error dialog, so no spinner stays up behind it.
        DialogUtil.closeProgressDialog();
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }
}
