/*
 * Second step of the location picker: it lists the cities of the given province and either ends
 * the pick or hands on to the district step. The arguments carry the push code, the province and a
 * choiceArea flag. runInThread's "init" unpacks them, and runInUi's "init" asks for the level-1
 * list of the province's id. A successful reply fills the list. Clicking a selectable city either
 * loads LocationAreaFragment or, without choiceArea, closes the province screen, pushes province
 * and city under the push code and finishes.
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

public class LocationCityFragment extends PlugBaseFragment
        implements NetCallback<BaseJson<BaseJson<List<CityItemVo>>>>, OnItemViewClickListener, View.OnClickListener {

    /**
     * The province chosen on the previous screen; its id keys the city request, and it is passed
     * on as the result's province.
     */
    private CityItemVo choicePrive;
    private PinnedSectionListView listView;
    private LocationChoiceAdapter adapter;
    private LetterAlistView letterAlistView;
    private List<CityItemVo> list;
    /**
     * When true, a city click opens the district step instead of returning a result.
     */
    private boolean choiceArea;
    private int pushCode;

    public static LocationCityFragment newInstance(int pushCode, CityItemVo data, boolean choiceArea) {
        LocationCityFragment fragment = new LocationCityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pushCode", pushCode);
        bundle.putParcelable("data", data);
        bundle.putBoolean("choiceArea", choiceArea);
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
                choicePrive = getArguments().getParcelable("data");
                pushCode = getArguments().getInt("pushCode", 0);
                choiceArea = getArguments().getBoolean("choiceArea", false);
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
                // Level 1 asks for the cities of the province id, so choicePrive must be non-null
                // at this point.
                HomeNetApi.getCityList(this, 1, choicePrive.id, this);
                new TitleUtil(view).setTitle("选择城市").set_left_click(this);

                listView.setAdapter(adapter);
                letterAlistView.setOnTouchingLetterChangedListener(new LetterAlistView.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // The row selected is one before the letter's start row, so a letter
                        // starting at row 5 scrolls to row 4; a start below 1 leaves the list
                        // where it is.
                        int index = adapter.getLetterStartIndex(s);
                        if (index >= 1)
                            listView.setSelection(index - 1);
                    }
                });
                listView.initShadow(false);
                break;
        }
    }

    @Override
    public void onSuccess(String act, BaseJson<BaseJson<List<CityItemVo>>> object) {
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            // A reply that fails NetCheckUtil.check leaves the previous list and adapter data as
            // they were.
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
        // Both branches use the same list.get(position) entry, and only entries with a positive
        // level react.
        CityItemVo cityItemVo = list.get(position);
        if (cityItemVo.level > 0) {
            if (choiceArea) {   //手动定位选区域
                fragmentLoder.loadFragment(LocationAreaFragment.newInstance(pushCode, choicePrive, cityItemVo));
            } else {    //选城市
                // Only the province screen is removed here, because no district screen was opened
                // on this path.
                fragmentLoder.removeFragment(LocationFragment.class);
                Intent intent = new Intent();
                intent.putExtra("province", choicePrive);
                intent.putExtra("city", list.get(position));
                fragmentLoder.pushMsgToSubFragments(false, pushCode, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            fragmentLoder.backPressed();
        }
    }
}
