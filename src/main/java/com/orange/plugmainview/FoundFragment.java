/*
 * Builds the 发现 tab as a grid of eight menu entries and routes taps to screens. createView
 * inflates the layout. The "init" step of runInThread finds the grid, creates the adapter and
 * fills list, and the "init" step of runInUi binds them and labels the notice entry with the
 * unread count. onActivityResult updates that count and relabels the entry. onItemViewClicked
 * opens a screen by position; the scan entry goes through a camera permission request that
 * onPermissionGiven completes.
 */
package com.orange.plugmainview;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.orange.applib.entity.AnimType;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.HomeMenuVo;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.plugmainview.adapter.HomeMenuAdapter;
import com.orange.plugmainview.found.AllPromotionFragment;
import com.orange.plugmainview.found.NearWineFriendFragment;
import com.orange.plugmainview.found.NoticeCenterFragment;
import com.orange.plugmainview.found.RecommendFragment;
import com.orange.plugmainview.general.LoginFragment;
import com.orange.plugmainview.home.menu.BuyWineAdminFragment;
import com.orange.plugmainview.home.menu.PKCompetitionFragment;
import com.orange.plugmainview.home.menu.WineFriendsFragment;
import com.orange.plugmainview.home.scan.ScanMultiPurposeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现 tab: a menu of the found screens and of the menu and scan screens no other page opens. The
 * notice entry shows the unread count kept by AppSetting: a type-1 push (160) adds one and the
 * notice center resets it (165).
 */
public class FoundFragment extends PlugBaseFragment implements OnItemViewClickListener {

    private GridView gridview;
    private HomeMenuAdapter adapter;
    /**
     * The order must match the position cases in onItemViewClicked; entry 3 is the notice center.
     */
    private final List<HomeMenuVo> list = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_found, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                // Sets the fields that runInUi's "init" reads, so this step has to run before that
                // one.
                gridview = (GridView) view.findViewById(R.id.gridview);
                adapter = new HomeMenuAdapter(getActivity());
                list.add(new HomeMenuVo(R.drawable.found_icon_recommend, "品牌推荐"));
                list.add(new HomeMenuVo(R.drawable.found_icon_allpromotion, "全民众筹"));
                list.add(new HomeMenuVo(R.drawable.found_icon_nearfriend, "附近酒友"));
                list.add(new HomeMenuVo(R.drawable.found_icon_notice, "通知中心"));
                list.add(new HomeMenuVo(R.drawable.found_icon_winefriends, "酒友会"));
                list.add(new HomeMenuVo(R.drawable.found_icon_pk, "PK赛"));
                list.add(new HomeMenuVo(R.drawable.found_icon_scan, "扫一扫"));
                list.add(new HomeMenuVo(R.drawable.found_icon_buywine, "抢单"));
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                gridview.setAdapter(adapter);
                // The adapter reports taps back to onItemViewClicked with the tapped position.
                adapter.setOnItemViewClickListener(this);
                // This call also gives list to the adapter for the first time, since setData is
                // called only in showNoticeCount.
                showNoticeCount();
                break;
        }
    }

    /**
     * Rewrites entry 3's label from the stored count and resends the whole list: a count of 2
     * gives 通知中心(2), and 0 gives the plain label.
     */
    private void showNoticeCount() {
        int count = AppSetting.init(getActivitySafety()).getPushMsgCount();
        list.get(3).name = count > 0 ? "通知中心(" + count + ")" : "通知中心";
        adapter.setData(list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request codes 160 and 165 touch the notice count; any other code just goes to
        // the superclass.
        if (requestCode == 160) {
            AppSetting setting = AppSetting.init(getActivitySafety());
            // Each 160 result raises the stored count by one, for example from 4 to 5, before the
            // label is redrawn below.
            setting.setPushMsgCount(setting.getPushMsgCount() + 1);
        }
        // Before "init" the count is shown when the menu is first bound.
        if ((requestCode == 160 || requestCode == 165) && adapter != null) {
            postRunable(new Runnable() {
                @Override
                public void run() {
                    showNoticeCount();
                }
            });
        }
    }

    @Override
    public void onItemViewClicked(View parentview, int position, View v) {
        switch (position) {
            case 0:
                fragmentLoder.loadFragment(new RecommendFragment());
                break;
            case 1:
                fragmentLoder.loadFragment(new AllPromotionFragment());
                break;
            case 2:
                fragmentLoder.loadFragment(new NearWineFriendFragment());
                break;
            case 3:
                fragmentLoder.loadFragment(new NoticeCenterFragment());
                break;
            case 4:
                fragmentLoder.loadFragment(new WineFriendsFragment());
                break;
            case 5:
                fragmentLoder.loadFragment(new PKCompetitionFragment());
                break;
            case 6:
                // 186 must stay in step with onPermissionGiven and apart from HomeFragment's 146/176.
                fragmentLoder.requestPermission(186, Manifest.permission.CAMERA);
                break;
            case 7:
                // Reads the login state from AppSetting: a logged-in user opens the 抢单 admin
                // screen, and anyone else is sent to login first.
                if (AppSetting.init(this).isLogin()) {
                    fragmentLoder.loadFragment(new BuyWineAdminFragment());
                } else {
                    fragmentLoder.loadFragment(new LoginFragment());
                }
                break;
        }
    }

    @Override
    public void onPermissionGiven(int requestCode, String permission) {
        super.onPermissionGiven(requestCode, permission);
        // Only the scan request code opens the scanner, and it loads without a transition
        // animation.
        if (requestCode == 186) {
            fragmentLoder.loadFragment(new ScanMultiPurposeFragment(), AnimType.NONE);
        }
    }
}
