/*
 * Builds the friend list page of a view pager. The layout is inflated once in the constructor.
 * Each getView call starts the "init" flag through UiThread: runInThread creates the adapter,
 * looks up the views and fills a local list, and runInUi then attaches the adapter and the item
 * listener. Tapping any row opens ChatFragment through the hosting activity.
 */
package com.orange.plugmainview.home.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.refreshView.MaterialRefreshLayout;
import com.orange.pluglib.entity.MyFriendVo;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.WineFriendListAdapter;
import com.orange.plugmainview.general.ChatFragment;

import java.util.ArrayList;
import java.util.List;

/***
 * 好友列表界面
 */
public class WineFriendDoubViewer extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent, AdapterView.OnItemClickListener {
    private View view;
    private ListView listview;
    private WineFriendListAdapter adapter;//好友列表适配器
    private MaterialRefreshLayout refreshLayout;
    private List<MyFriendVo> list;//好友列表（示例数据）

    public WineFriendDoubViewer(Activity activity) {
        super(activity);
        // Inflated with no parent, so getView can return the same view on every call.
        view = LayoutInflater.from(activity).inflate(R.layout.viwer_winefrienddouble, null);
    }

    @Override
    public View getView() {
        // Initialisation runs again on each getView call, rebuilding the adapter and the list
        // every time.
        UiThread.init(mActivity).setFlag("init").start(this);
        return view;
    }

    @Override
    public String getTitle() {
        return "好友";
    }

    @Override
    public void onShow() {

    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init"://子线程初始化
                adapter = new WineFriendListAdapter(mActivity);
                refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refreshLayout);
                listview = (ListView) view.findViewById(R.id.listview);
                list = new ArrayList<>();
                MyFriendVo vo = new MyFriendVo();
                vo.name = "Tester";
                list.add(vo);
                // i runs from 0 to 10 inclusive, so 11 blank entries follow the named one, 12 rows
                // in all.
                for (int i = 0; i <= 10; i++) {
                    list.add(new MyFriendVo());
                }
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init"://子线程初始化完成后刷新UI
                listview.setAdapter(adapter);
                adapter.setData(list);
                listview.setOnItemClickListener(this);
                break;
        }
    }

    /**
     * Every row opens the same new ChatFragment and the position is not passed on. The activity
     * given to the constructor must be a FragmentOnlySupportActivity, or the cast throws.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //聊天
        ((FragmentOnlySupportActivity) mActivity).loadFragment(new ChatFragment());
    }
}
