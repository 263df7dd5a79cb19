/*
 * Hosts a three-page pager of wine-friend controllers and keeps the shared title bar in step with
 * the visible page. The init flag is handled twice: runInThread finds the pager and builds the
 * controller list, then runInUi sets the title, hands the list to the pager and listens for page
 * changes. Each page change rewrites the right side of the title, and onClick routes the back
 * button and the right-side text or image to navigation through fragmentLoder.
 */
package com.orange.plugmainview.home.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.SYBViewPager;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.utils.Logutil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.home.AddFriendFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒友会
 */
public class WineFriendsFragment extends PlugBaseFragment implements View.OnClickListener {

    private SYBViewPager viewpager;
    private List<AbstractViewPagerCotroller> list;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_collect, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                // findviews and init views here
                viewpager = (SYBViewPager) view.findViewById(R.id.pager);

                // The add order fixes the page indexes: WineFriendChatViewer is page 0,
                // WineFriendDoubViewer page 1 and WineFriendPartyViewer page 2, matching the cases
                // in the page-change switch.
                list = new ArrayList<>();
                list.add(new WineFriendChatViewer(getActivity()));
                list.add(new WineFriendDoubViewer(getActivity()));
                list.add(new WineFriendPartyViewer(getActivity()));
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // set data to views here

                new TitleUtil(view).setTitle("酒友会").set_left_click(this);

                // Needs viewpager and list from the init branch of runInThread; index 0 makes the
                // first page the starting one.
                viewpager.setViews(list, 0);
                viewpager.setOnPageChangeListener(new SYBViewPager.OnPageChange() {
                    @Override
                    public void onPageSelected(int currindex) {
                        Logutil.showlog("currindex:" + currindex);
                        // Each case first calls setRightGone to clear the previous page's right
                        // control, so page 1 shows only the add image (which opens
                        // AddFriendFragment via onClick) and page 2 only the 发布 text (which opens
                        // PublicPartyFragment); indexes outside 0 to 2 leave the title unchanged.
                        switch (currindex) {
                            case 0:
                                new TitleUtil(view).setRightGone().setTitle("酒友会");
                                break;
                            case 1:
                                new TitleUtil(view).setRightGone().setRightImage(R.drawable.discovery_friend_btn_add).set_right_img_click(WineFriendsFragment.this);
                                break;
                            case 2:
                                new TitleUtil(view).setRightGone().setRightTxt("发布").set_right_click(WineFriendsFragment.this);
                                break;
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            fragmentLoder.backPressed();
        }
        // 右边第1个
        if (i == R.id.tv_right) {
            //============== 发布 ==============
            fragmentLoder.loadFragment(new PublicPartyFragment());

        } else if (i == R.id.img_right) {
            //============== 加号图标 ==============
            fragmentLoder.loadFragment(new AddFriendFragment());

        }
    }
}
