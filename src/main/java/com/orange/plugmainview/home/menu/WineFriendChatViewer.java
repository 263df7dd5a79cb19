/*
 * Builds the chat tab as a list of 11 empty friend rows, each of which opens a chat screen. The
 * view is inflated once in the constructor. Every getView call starts a UiThread "init" run:
 * runInThread makes the adapter and rows, then runInUi attaches them and sets this class as the
 * row listener. runInUi reads the fields runInThread set, so the two must run in that order.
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
import com.orange.pluglib.entity.MyFriendVo;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.WineFriendChatAdapter;
import com.orange.plugmainview.general.ChatFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天, page 0 of 酒友会: blank placeholder rows (there is no chat API); a row opens the chat
 * screen, as the friends page does.
 */
public class WineFriendChatViewer extends AbstractViewPagerCotroller implements UiThread.UIThreadEvent, AdapterView.OnItemClickListener {
    private View view;
    private ListView listview;
    private WineFriendChatAdapter adapter;
    private List<MyFriendVo> list;

    public WineFriendChatViewer(Activity activity) {
        super(activity);
        // Inflating here keeps one view for the life of the viewer; getView returns that same
        // instance but rebuilds the adapter and rows on each call.
        view = LayoutInflater.from(activity).inflate(R.layout.viewer_winefriendparty, null);
    }

    @Override
    public View getView() {
        UiThread.init(mActivity).setFlag("init").start(this);
        return view;
    }

    @Override
    public String getTitle() {
        return "聊天";
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                adapter = new WineFriendChatAdapter(mActivity);
                listview = (ListView) view.findViewById(R.id.listview);
                list = new ArrayList<>();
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
            case "init":
                listview.setAdapter(adapter);
                adapter.setData(list);
                listview.setOnItemClickListener(this);
                break;
        }
    }

    /**
     * The position is ignored and no friend is passed, so every row opens the same new
     * ChatFragment. mActivity must be a FragmentOnlySupportActivity or the cast throws.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((FragmentOnlySupportActivity) mActivity).loadFragment(new ChatFragment());
    }
}
