/*
 * Hosts the three bottom tabs (home, found and mine) as child fragments that are switched with
 * hide and show, and relays results to them. onCreateView runs app initialisation and starts a
 * UiThread "init" pass. Its worker half creates the fragments and binds the radio buttons, and its
 * UI half shows the home tab and requests fine-location permission if it is missing.
 * onActivityResult re-fetches user info for several codes and, for a push notification, forwards a
 * type-specific code before reopening the notice center. Fetched user info is stored and pushed to
 * sub fragments as code 155, which HomeFragment turns into its balance label.
 */
package com.orange.plugmainview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import cn.jpush.android.api.JPushInterface;

import com.orange.applib.base.BaseFragment;
import com.orange.applib.locker.Locker;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.net.UserNetApi;
import com.orange.pluglib.AppInit;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.UserInfoEntity;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.plugmainview.found.NoticeCenterFragment;

import org.json.JSONObject;

public class HomeTabFragment extends BaseFragment implements UiThread.UIThreadEvent, View.OnClickListener{

    /**
     * Starts at 0, so the first showPage(0) skips the radio toggling and only runs the
     * transaction.
     */
    private int lastShowIndex;

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hometab, container, false);
        AppInit.initInMain(getActivity());
        AppInit.initInThread(getActivity());
        UiThread.init(getActivity()).setFlag("init").start(this);
        return view;
    }

    /**
     * Index order (home, found, mine) must match radioButtons and the indices passed to showPage
     * from onClick.
     */
    private Fragment[] fragments;

    private RadioButton[] radioButtons;

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                fragments = new Fragment[3];
                fragments[0] = new HomeFragment();
                fragments[1] = new FoundFragment();
                fragments[2] = new MineFragment();

                view.findViewById(R.id.rad_home).setOnClickListener(this);
                view.findViewById(R.id.rad_foune).setOnClickListener(this);
                view.findViewById(R.id.rad_mine).setOnClickListener(this);

                radioButtons = new RadioButton[3];
                radioButtons[0] = (RadioButton) view.findViewById(R.id.rad_home);
                radioButtons[1] = (RadioButton) view.findViewById(R.id.rad_foune);
                radioButtons[2] = (RadioButton) view.findViewById(R.id.rad_mine);

                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object o, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                showPage(0);

                int isgrantted = ContextCompat.checkSelfPermission(getActivitySafety(), Manifest.permission.ACCESS_FINE_LOCATION);

                if (isgrantted != PackageManager.PERMISSION_GRANTED) {
                    // Request code 5; no result for it is handled in this class.
                    ActivityCompat.requestPermissions(getActivitySafety(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
                }
                break;
        }
    }

    private void showPage(int toShowIndex) {
        // Unchecks the previous button before checking the new one; choosing the current tab again
        // leaves both buttons as they are.
        if (lastShowIndex != toShowIndex) {
            radioButtons[lastShowIndex].setChecked(false);
            radioButtons[toShowIndex].setChecked(true);
        }
        lastShowIndex = toShowIndex;
        // The shared fragment lock is held while the transaction is built and committed.
        Locker.fragmentLock.lock();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment tagFagment = fragments[toShowIndex];
        // Every other fragment is hidden and the target is added only on its first show, so later
        // switches keep each tab's state. Example: the first showPage(2) hides home and found,
        // adds mine to R.id.content, then shows it.
        for (Fragment f : fragments) {
            if (f != tagFagment) {
                ft.hide(f);
            } else {
                if (!tagFagment.isAdded()) {
                    ft.add(R.id.content, tagFagment);
                }
                ft.show(tagFagment);
            }
        }
        // commitAllowingStateLoss avoids an exception when the tab switch happens after the
        // activity state has been saved.
        ft.commitAllowingStateLoss();
        Locker.fragmentLock.unlock();
    }

    @Override
    public void onActivityResult(int fromOfActivityForResult, int resultCode, final Intent data) {
        super.onActivityResult(fromOfActivityForResult, resultCode, data);

        switch (fromOfActivityForResult) {
            // Codes 104 and 150 to 152 all lead to the same user-info refresh, posted rather than
            // run directly.
            case 104:
                postRunable(new Runnable() {
                    @Override
                    public void run() {
                        getUserInfo();
                    }
                });
                break;

            case 150:
            case 151:
            case 152:
                postRunable(new Runnable() {
                    @Override
                    public void run() {
                        getUserInfo();
                    }
                });
                break;

            case 787879:
                // push notification: read the message type and forward it, then open the notice center
                String msg = "";
                Bundle bundle = data.getExtras();
                try {
                    // The alert is first looked for inside the JSON extra and, if it is empty or
                    // parsing failed, read from the top-level alert extra.
                    JSONObject object = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    msg = object.getString(JPushInterface.EXTRA_ALERT);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (TextUtils.isEmpty(msg)) {
                        msg = bundle.getString(JPushInterface.EXTRA_ALERT, "");
                    }
                } catch (Exception e) {
                }

                // The alert text is itself parsed as JSON: type 1 forwards code 160, type 2 code
                // 151 and type 3 code 152; any other type, or text that is not JSON, forwards
                // nothing.
                if (!TextUtils.isEmpty(msg)) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        int type = jsonObject.optInt("type", 0);
                        if (type == 1) {
                            fragmentLoder.pushMsgToSubFragments(false, 160, data);
                        }
                        if (type == 2) {
                            fragmentLoder.pushMsgToSubFragments(false, 151, data);
                        }
                        if (type == 3) {
                            fragmentLoder.pushMsgToSubFragments(false, 152, data);
                        }

                    } catch (Exception e) {

                    }
                }
                // Removing any existing notice center first leaves a single fresh one on top,
                // whether or not a type was forwarded.
                fragmentLoder.removeFragment(NoticeCenterFragment.class);
                fragmentLoder.loadFragment(new NoticeCenterFragment());


                break;
        }
    }

    /**
     * Unlike HomeFragment's version, this skips NetCheckUtil and any progress dialog, and ignores
     * failures; only non-null data is stored and pushed as code 155.
     */
    private void getUserInfo() {
        UserLoginInfoEntity info = AppSetting.init(getActivitySafety()).getLoginInfo();
        if (info != null) {
            UserNetApi.getUserInfo(this, false, info.accesstoken, info.userId, info.userUuid, new NetCallback<BaseJson<UserInfoEntity>>() {
                @Override
                public void onSuccess(String url, BaseJson<UserInfoEntity> userInfoEntity) {
                    if (userInfoEntity != null && userInfoEntity.data != null) {
                        AppSetting.init(getActivitySafety()).setUserInfoEntity(userInfoEntity.data);

                        Intent intent = new Intent();
                        intent.putExtra("data", userInfoEntity.data);
                        fragmentLoder.pushMsgToSubFragments(false, 155, intent);
                    }
                }

                @Override
                public void onFail(String url, int errorcode, Exception e) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each tab button to its index in fragments; other ids are ignored.
        int id = v.getId();
        if (id == R.id.rad_home) {
            showPage(0);
        } else if (id == R.id.rad_foune) {
            showPage(1);
        } else if (id == R.id.rad_mine) {
            showPage(2);
        }
    }
}
