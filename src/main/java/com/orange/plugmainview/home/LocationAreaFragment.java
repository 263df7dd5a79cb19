/*
 * Third step of the manual location picker: it lists the districts of a chosen city and returns
 * the province, city and district. newInstance packs the push code and the two earlier choices
 * into arguments. runInThread's "init" unpacks them and builds the views, and runInUi's "init"
 * binds the adapter and asks for the level-2 list of the city's id. The reply fills the shared
 * list. A click on a district, or an empty reply, goes through choice, which closes the earlier
 * picker screens, pushes the result under the push code and finishes.
 */
package com.orange.plugmainview.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.views.PinnedSectionListView;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.LetterAlistView;
import com.orange.plugapi.net.HomeNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.CityItemVo;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.LocationChoiceAdapter;

import java.util.List;

/**
 * 手动选择区域。
 */

public class LocationAreaFragment extends PlugBaseFragment
        implements NetCallback<BaseJson<BaseJson<List<CityItemVo>>>>, OnItemViewClickListener, View.OnClickListener {

    /**
     * Both come from the arguments and go into the result unchanged; city's id also keys the
     * district request.
     */
    private CityItemVo province, city;  //手动定位的 省市
    private PinnedSectionListView listView;
    private LocationChoiceAdapter adapter;
    private LetterAlistView letterAlistView;
    private List<CityItemVo> list;
    private int pushCode;

    /**
     * The keys written here must match the ones read in runInThread, and city must be non-null
     * because runInUi reads its id.
     */
    public static LocationAreaFragment newInstance(int pushCode, CityItemVo province, CityItemVo city) {
        LocationAreaFragment fragment = new LocationAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pushCode", pushCode);
        bundle.putParcelable("province", province);
        bundle.putParcelable("city", city);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_locationcity, container, false);
    }

    @Override
    public Object runInThread(String action, Object obj, UiThread.Publisher publisher) {
        switch (action) {
            case "init":
                province = getArguments().getParcelable("province");
                city = getArguments().getParcelable("city");
                pushCode = getArguments().getInt("pushCode");
                listView = (PinnedSectionListView) view.findViewById(R.id.listView);
                adapter = new LocationChoiceAdapter(getActivity());
                adapter.setOnItemViewClickListener(this);
                letterAlistView = (LetterAlistView) view.findViewById(R.id.litterAlistView);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String action, Object obj, boolean ispublish, float progress) {
        switch (action) {
            case "init":
                // Level 2 asks for the children of city.id, and the reply comes back to this
                // fragment's onSuccess or onFail.
                HomeNetApi.getCityList(this, 2, city.id, this);
                new TitleUtil(view).setTitle("选择区域").set_left_click(this);
                listView.setAdapter(adapter);
                letterAlistView.setOnTouchingLetterChangedListener(new LetterAlistView.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // Unlike the other picker screens, this one selects the letter's start row
                        // as it is, so a start of 0 still scrolls to the top; negative indexes are
                        // ignored.
                        int index = adapter.getLetterStartIndex(s);
                        if (index >= 0)
                            listView.setSelection(index);
                    }
                });
                listView.initShadow(false);
                break;
        }
    }

    @Override
    public void onSuccess(String act, BaseJson<BaseJson<List<CityItemVo>>> object) {
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            // The list is kept so item clicks can map a position back to its entry.
            list = object.data.data;
            adapter.setData(list);
            // A null or empty reply finishes at once, so a city with no districts still gives a
            // result whose area is a fresh CityItemVo.
            if (list == null || list.size() == 0) {
                choice(new CityItemVo());   //没有下级区域时传一个空的区域
            }
        }
    }

    @Override
    public void onFail(String act, int errorCode, Exception e) {
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }

    @Override
    public void onItemViewClicked(View parent, int position, View v) {
        // The position indexes the list from the last successful reply; entries with a level of
        // zero or below are not selectable.
        CityItemVo cityItemVo = list.get(position);
        if (cityItemVo.level > 0) {
            choice(cityItemVo);
        }
    }

    /**
     * Both earlier picker screens are removed before the message is pushed, so finishing this one
     * does not fall back to them. The intent carries province, city and area under the same keys
     * the other picker screens use.
     */
    private void choice(CityItemVo cityItemVo) {
        fragmentLoder.removeFragment(LocationFragment.class);
        fragmentLoder.removeFragment(LocationCityFragment.class);
        Intent intent = new Intent();
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("area", cityItemVo);
        fragmentLoder.pushMsgToSubFragments(false, pushCode, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            fragmentLoder.backPressed();
        }
    }
}
