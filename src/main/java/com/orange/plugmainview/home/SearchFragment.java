/*
 * Search entry screen: it shows a grid of hot-search entries, lets the user choose between
 * searching shops or goods, and opens SearchListFragment when the keyboard's done or search action
 * fires. searchType is the state shared between the popup choice in onClick and the editor
 * listener, which reads it at the moment of submission.
 */
package com.orange.plugmainview.home;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orange.applib.util.UiThread;
import com.orange.plugapi.app.ViewApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.utils.Logutil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.HotSearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */

public class SearchFragment extends PlugBaseFragment implements View.OnClickListener {

    private GridView gridView;
    private HotSearchAdapter adapter;
    private EditText edt_input;
    private TextView tv_choice;
    /**
     * 1 means goods and 2 means shops, as set by the popup buttons in onClick; goods is the
     * starting choice.
     */
    private int searchType = 1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, null);
    }

    @Override
    public Object runInThread(String action, Object obj, UiThread.Publisher publisher) {
        switch (action) {
            case "init":
                gridView = (GridView) view.findViewById(R.id.gridview);
                adapter = new HotSearchAdapter(getActivity());

                view.findViewById(R.id.tv_cancel).setOnClickListener(this);
                edt_input = (EditText) view.findViewById(R.id.edt_input);
                tv_choice = (TextView) view.findViewById(R.id.tv_choice);
                tv_choice.setOnClickListener(this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String action, Object obj, boolean ispublish, float progress) {
        switch (action) {
            case "init":
                gridView.setAdapter(adapter);
                List<String> list = new ArrayList<>();
                list.add("1");
                list.add("2");
                list.add("3");
                adapter.setData(list);
                edt_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        Logutil.showlog("action:" + actionId);
                        // Other actions return false so the keyboard handles them itself; the text
                        // is passed as typed, including an empty string.
                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                            fragmentLoder.loadFragment(SearchListFragment.init(searchType, v.getText().toString()));
                            return true;
                        }
                        return false;
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            fragmentLoder.onBackPressed();
        } else if (id == R.id.tv_choice) {
            // The popup gets this fragment as its click listener, so taps on pop_btn_shop and
            // pop_btn_good come back into this onClick; a new popup is created on each tap.
            PopupWindow popupWindow = ViewApi.createShopGoodChoicePopupWindow(getActivitySafety(), this);
            int xy[] = new int[2];
            view.getLocationOnScreen(xy);
            // The popup's top-left corner sits just below the view, shifted left by the view's
            // width: an 80x40 view at screen (300, 100) places it at (220, 140).
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, xy[0] - view.getMeasuredWidth(), xy[1] + view.getMeasuredHeight());
        } else if (id == R.id.pop_btn_shop) {
            tv_choice.setText("店铺");
            // Only the label and searchType change here; the new type takes effect on the next
            // editor submission.
            searchType = 2;
        } else if (id == R.id.pop_btn_good) {
            tv_choice.setText("商品");
            searchType = 1;
        }
    }
}
