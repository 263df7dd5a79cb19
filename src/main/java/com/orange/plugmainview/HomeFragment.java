/*
 * Builds the home screen: an eight-tile menu grid, a city label and a coin balance, with taps
 * opening other screens through fragmentLoder. onCreateView inflates the layout, starts a UiThread
 * pass flagged "init" and asks LocationUtil for a location. The worker half of that pass binds
 * views and loads the saved area choice, and the UI half fills the grid, picks the city label's
 * source and fetches the balance. The label comes from the saved area, the last location fix, or a
 * background poll that waits for a fix. Results arrive in onActivityResult keyed by integer codes,
 * which update the label or the balance.
 */
package com.orange.plugmainview;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.orange.applib.base.BaseFragment;
import com.orange.applib.entity.AnimType;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.app.AppApi;
import com.orange.plugapi.app.ViewApi;
import com.orange.plugapi.net.NetApi;
import com.orange.plugapi.net.UserNetApi;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.AreaChoiceEntity;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.CityItemVo;
import com.orange.pluglib.entity.HomeMenuVo;
import com.orange.pluglib.entity.UserInfoEntity;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.impl.OnLocationFinishListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.LocationUtil;
import com.orange.pluglib.utils.Logutil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.adapter.HomeMenuAdapter;
import com.orange.plugmainview.found.LocalPromotionFragment;
import com.orange.plugmainview.found.NearWinerierFragment;
import com.orange.plugmainview.general.LoginFragment;
import com.orange.plugmainview.general.ShopInfoFragment;
import com.orange.plugmainview.home.CreateShopFragment;
import com.orange.plugmainview.home.LocationFragment;
import com.orange.plugmainview.home.SearchFragment;
import com.orange.plugmainview.home.WaitCommentFragment;
import com.orange.plugmainview.home.menu.AnswerEnjoyFragment;
import com.orange.plugmainview.home.menu.BuyWineUserFragment;
import com.orange.plugmainview.home.menu.CultureListFragment;
import com.orange.plugmainview.home.menu.ExchangeFragment;
import com.orange.plugmainview.home.scan.ScanAddCoinFragment;
import com.orange.plugmainview.home.scan.ScanBuyFragment;
import com.orange.plugmainview.home.scan.ScanWineLifeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Each created instance registers itself in the static instance field, so other code can read the
 * current city label through getInstance().getCity().
 */
public class HomeFragment extends BaseFragment implements UiThread.UIThreadEvent, View.OnClickListener, OnItemViewClickListener, OnLocationFinishListener {


    /**
     * Root view inflated in onCreateView; the "init" pass looks up every child view from it.
     */
    private View view;
    private GridView gridview;
    /**
     * Created in the worker half of "init" and attached to the grid in the UI half, so it is null
     * until that pass has run.
     */
    private HomeMenuAdapter adapter;

    /**
     * Shared by every instance and filled once. The order must match the position cases 0 to 7 in
     * onItemViewClicked, so reordering entries changes what each tile opens.
     */
    private static final List<HomeMenuVo> list = new ArrayList<>();


    static {
        list.add(new HomeMenuVo(R.drawable.homepage_icon_exchange, "兑换"));
        list.add(new HomeMenuVo(R.drawable.home_icon_winecoin, "本地促销"));
        list.add(new HomeMenuVo(R.drawable.home_icon_nearshop, "附近酒商"));
        list.add(new HomeMenuVo(R.drawable.home_icon_nofinish, "敬请期待"));
        list.add(new HomeMenuVo(R.drawable.home_icon_culture, "酒文化"));
        list.add(new HomeMenuVo(R.drawable.home_icon_winelife, "酒生活"));
        list.add(new HomeMenuVo(R.drawable.home_icon_answer, "答赏"));
        list.add(new HomeMenuVo(R.drawable.home_icon_buywine, "求购"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container, false);
        // The flag picks the matching "init" cases in runInThread and runInUi, which share the
        // fields set here and there.
        UiThread.init(getActivity()).setFlag("init").start(this);

        // Reassigned on every onCreateView, so the most recently created view wins; no shown code
        // clears it.
        instance = this;

        LocationUtil locationUtil = new LocationUtil(getActivitySafety());
        // A fix is reported through onMapLocationCall, which may run before or after the "init"
        // pass has bound the label.
        locationUtil.startOnly(this);
        return view;
    }

    private TextView choiceText;
    private TextView tv_dorllsum;
    private TextView tv_refresh;

    /**
     * Null when no area has been chosen and saved, in which case runInUi falls back to location.
     */
    private AreaChoiceEntity areaChoiceEntity;
    private static HomeFragment instance;

    public static HomeFragment getInstance() {
        return instance;
    }

    /**
     * Returns "" until "init" binds the label; after that it may return the placeholder text shown
     * while locating rather than a city name.
     */
    public String getCity() {
        return choiceText == null ? "" : choiceText.getText().toString();
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                gridview = (GridView) view.findViewById(R.id.gridview);
                adapter = new HomeMenuAdapter(getActivity());

                choiceText = (TextView) view.findViewById(R.id.tv_chooicecity);
                tv_dorllsum = (TextView) view.findViewById(R.id.tv_home_dorllsum);
                tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);

                view.findViewById(R.id.tv_chooicecity).setOnClickListener(this);
                view.findViewById(R.id.btn_add).setOnClickListener(this);
                view.findViewById(R.id.layout_coin).setOnClickListener(this);
                view.findViewById(R.id.layout_buy).setOnClickListener(this);
                view.findViewById(R.id.layout_comment).setOnClickListener(this);
                view.findViewById(R.id.layout_search).setOnClickListener(this);
                view.findViewById(R.id.layout_recommend).setOnClickListener(this);
                view.findViewById(R.id.layout_coinShow).setOnClickListener(this);
                view.findViewById(R.id.tv_refresh).setOnClickListener(this);
                // Read on the worker side so the UI half can choose between the saved area and the
                // location fix without touching the database.
                areaChoiceEntity = Mdb.getInstance().findOne(AreaChoiceEntity.class);


                UserLoginInfoEntity loginInfoEntity = AppSetting.init(this).getLoginInfo();
                // The push alias is only set for a logged-in user and is keyed by userId; the
                // callback only logs the result code.
                if (loginInfoEntity != null) {
                    JPushInterface.setAlias(getActivitySafety(), loginInfoEntity.userId, new TagAliasCallback() {

                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            Logutil.showlog("gotResult:" + i + " " + s + " " + set);
                        }
                    });
                }

                break;
            case "loopToGetLocation":
                // wait until a location fix is available or the fragment is removed or destroyed
                while (LocationUtil.getLastLocation() == null && !isRemoving() && isAdded()) {
                    Logutil.showlog("loopToGetLocation");
                    // Polls once a second. The loop also ends when the fragment is being removed or
                    // is destroyed, so the follow-up in runInUi can run without a fix.
                    SystemClock.sleep(1000);
                }
                break;
        }

        return null;
    }

    @Override
    public void runInUi(String flag, Object o, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // The adapter is attached before its data is set; the list order decides which
                // position number each tile reports to onItemViewClicked.
                gridview.setAdapter(adapter);
                adapter.setData(list);
                adapter.setOnItemViewClickListener(this);
                // Priority is saved area first, then the last fix, then a placeholder plus a
                // polling pass that waits for a fix.
                if (areaChoiceEntity != null) {
                    choiceText.setText(areaChoiceEntity.city_name);
                } else {
                    AMapLocation location = LocationUtil.getLastLocation();
                    if (location == null) {
                        choiceText.setText("定位中");
                        // Starts a second UiThread pass on this fragment; its UI half runs once
                        // the poll loop exits, with or without a fix.
                        UiThread.init(getActivitySafety()).setFlag("loopToGetLocation").start(this);
                    } else {
                        choiceText.setText(AppApi.getCityName(location));
                    }
                }
                UserLoginInfoEntity info = AppSetting.init(getActivitySafety()).getLoginInfo();
                // The refresh control is hidden for logged-out users and becomes visible again
                // only when code 155 brings a non-empty coin value.
                if (info == null) {
                    tv_refresh.setVisibility(View.GONE);
                }
                // Both requests are issued on every "init" pass; getUserInfo returns at once when
                // nobody is logged in.
                getUserInfo();
                NetApi.getPayment(this);
                break;
            case "loopToGetLocation":
                // Sends code 130, the code onActivityResult handles by re-reading the last
                // location after a short delay.
                fragmentLoder.pushMsgToSubFragments(false, 130, new Intent());
                break;
        }
    }

    /**
     * Does nothing when not logged in. Both callbacks close the progress dialog opened by the
     * balance click. A null response leaves the balance text unchanged, while a failed check
     * (e.g. 101, which asks to log in again), missing data or a network failure shows "--". Valid
     * data is stored and sent on with code 155 under the "data" extra.
     */
    private void getUserInfo() {
        UserLoginInfoEntity info = AppSetting.init(getActivitySafety()).getLoginInfo();
        if (info != null) {
            UserNetApi.getUserInfo(this, false, info.accesstoken, info.userId, info.userUuid, new NetCallback<BaseJson<UserInfoEntity>>() {
                @Override
                public void onSuccess(String url, BaseJson<UserInfoEntity> userInfoEntity) {
                    DialogUtil.closeProgressDialog();
                    if (userInfoEntity != null) {
                        // The balance label is not set here on success; it changes only when the
                        // pushed code 155 is handled in onActivityResult.
                        if (NetCheckUtil.check(getActivitySafety(), userInfoEntity) && userInfoEntity.data != null) {
                            AppSetting.init(getActivitySafety()).setUserInfoEntity(userInfoEntity.data);
                            Intent intent = new Intent();
                            intent.putExtra("data", userInfoEntity.data);
                            fragmentLoder.pushMsgToSubFragments(false, 155, intent);
                        } else {
                            tv_dorllsum.setText("--");
                        }
                    }
                }

                @Override
                public void onFail(String url, int errorcode, Exception e) {
                    tv_dorllsum.setText("--");
                    DialogUtil.closeProgressDialog();
                }
            });
        }
    }

    /**
     * Reached only after the camera permission for code 146 is granted, so the login check comes
     * after the permission prompt.
     */
    private void intoScanAddCoinFragment() {
        if (AppSetting.init(this).isLogin()) {
            fragmentLoder.loadFragment(new ScanAddCoinFragment(), AnimType.NONE);
        } else {
            fragmentLoder.loadFragment(new LoginFragment());
        }
    }


    /**
     * Same order as the add-coin path: camera permission first (code 176), then the login check.
     */
    private void intoScanBuyFragment() {
        if (AppSetting.init(this).isLogin()) {
            fragmentLoder.loadFragment(new ScanBuyFragment(), AnimType.NONE);
        } else {
            fragmentLoder.loadFragment(new LoginFragment());
        }
    }

    private int lastClickId;

    @Override
    public void onClick(View v) {
        // Every branch below compares the view id, so one listener serves the header views and the
        // create-shop popup row.
        int id = v.getId();
        lastClickId = id;

        if (id == R.id.tv_chooicecity) {
            // Code 120 is the one onActivityResult expects back with the chosen province and city.
            fragmentLoder.loadFragment(LocationFragment.newInstance(120, true, false));
        } else if (id == R.id.layout_coinShow) {

            UserLoginInfoEntity info = AppSetting.init(getActivitySafety()).getLoginInfo();
            // For logged-out users this tap does nothing, so no progress dialog is opened that no
            // callback would close.
            if (info != null) {
                tv_dorllsum.setText("--");
                DialogUtil.showProgressDialog(getActivitySafety());
                getUserInfo();
            }

        } else if (id == R.id.layout_comment) {
            fragmentLoder.loadFragment(new WaitCommentFragment());
        } else if (id == R.id.layout_coin) {
            // The scanner is not opened here; onPermissionGiven opens it once the camera
            // permission for code 146 is granted.
            fragmentLoder.requestPermission(146, Manifest.permission.CAMERA);

        } else if (id == R.id.layout_buy) {
            fragmentLoder.requestPermission(176, Manifest.permission.CAMERA);

        } else if (id == R.id.layout_search) {
            if (AppSetting.init(this).isLogin()) {
                fragmentLoder.loadFragment(new SearchFragment(), AnimType.NONE);
            } else {
                fragmentLoder.loadFragment(new LoginFragment());
            }
        } else if (id == R.id.btn_add) {
            // The popup gets this fragment as its click listener, so its create-shop row comes
            // back into onClick as layout_pop_createshop.
            PopupWindow popupWindow = ViewApi.createCreateShopPopupWindow(getActivity(), this);
            popupWindow.showAsDropDown(v);
        } else if (id == R.id.layout_pop_createshop) {
            fragmentLoder.loadFragment(new CreateShopFragment());
        } else if (id == R.id.layout_recommend) {
            fragmentLoder.loadFragment(new ShopInfoFragment());
        } else if (id == R.id.tv_refresh) {
            // No progress dialog is opened on this path, yet both callbacks still call
            // closeProgressDialog.
            getUserInfo();
        }
    }

    @Override
    public void onActivityResult(int fromOfActivityForResult, int resultCode, final Intent data) {
        super.onActivityResult(fromOfActivityForResult, resultCode, data);

        switch (fromOfActivityForResult) {
            // Expects "province" and "city" extras that are both present; a missing one would make
            // the field reads below throw inside the posted runnable.
            case 120:
                postRunable(new Runnable() {
                    @Override
                    public void run() {
                        CityItemVo province = data.getParcelableExtra("province");
                        CityItemVo city = data.getParcelableExtra("city");

                        AreaChoiceEntity choiceEntity = new AreaChoiceEntity();
                        choiceEntity.province_id = province.id;
                        choiceEntity.province_name = province.zwName;

                        choiceEntity.city_id = city.id;
                        choiceEntity.city_name = city.zwName;

                        // The choice is saved and the label updated directly; areaChoiceEntity is
                        // not refreshed, so the field keeps the value loaded in "init".
                        AppSetting.init(getActivitySafety()).setChoiceArea(choiceEntity);
                        choiceText.setText(city.zwName);
                    }
                });
                break;
            case 130:
                // Waits 100 ms, then forwards only a successful fix (error code 0); without a fix
                // the placeholder label stays as it is.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AMapLocation location = LocationUtil.getLastLocation();
                        if (location != null && location.getErrorCode() == 0) {
                            onMapLocationCall(location);
                        }
                    }
                }, 100);

                break;
            // Carries the UserInfoEntity under "data" from getUserInfo; a present but empty
            // goldCoins shows "--" and leaves the refresh control's visibility unchanged.
            case 155:
                postRunable(new Runnable() {
                    @Override
                    public void run() {
                        UserInfoEntity entity = data.getParcelableExtra("data");
                        if (!TextUtils.isEmpty(entity.goldCoins)) {
                            tv_dorllsum.setText(entity.goldCoins + "");
                            tv_refresh.setVisibility(View.VISIBLE);
                        } else {
                            tv_dorllsum.setText("--");
                        }
                    }
                });

                break;
            // Resets the balance to "--" and hides refresh, the same state a logged-out user sees
            // after "init".
            case 106:
                postRunable(new Runnable() {
                    @Override
                    public void run() {
                        tv_dorllsum.setText("--");
                        tv_refresh.setVisibility(View.GONE);
                    }
                });

                break;
        }
    }

    @Override
    public void onItemViewClicked(View parentview, int viewpoistion, View v) {
        // Positions 0 to 7 correspond to the entries in the static list.
        switch (viewpoistion) {
            case 0://兑换
                if (AppSetting.init(this).isLogin()) {
                    fragmentLoder.loadFragment(new ExchangeFragment());
                } else {
                    fragmentLoder.loadFragment(new LoginFragment());
                }
                break;
            case 1://本地促销
                fragmentLoder.loadFragment(new LocalPromotionFragment());
                break;
            case 2://附近酒商
                fragmentLoder.loadFragment(new NearWinerierFragment());
                break;
            case 3:
                DialogUtil.showNoFinishDialog(getActivitySafety());
                break;
            case 4:
                fragmentLoder.loadFragment(new CultureListFragment());
                break;
            case 5:
                if (AppSetting.init(this).isLogin()) {
                    fragmentLoder.loadFragment(new ScanWineLifeFragment(), AnimType.NONE);
                } else {
                    fragmentLoder.loadFragment(new LoginFragment());
                }
                break;

            case 6:
                if (AppSetting.init(this).isLogin()) {
                    fragmentLoder.loadFragment(new AnswerEnjoyFragment());
                } else {
                    fragmentLoder.loadFragment(new LoginFragment());
                }
                break;

            case 7:
                if (AppSetting.init(this).isLogin()) {
                    fragmentLoder.loadFragment(new BuyWineUserFragment());
                } else {
                    fragmentLoder.loadFragment(new LoginFragment());
                }
                break;
        }
    }

    @Override
    public void onMapLocationCall(AMapLocation locationVo) {
        // An error code of 0 means the fix succeeded. Any other result leaves the label unchanged.
        // A successful fix replaces the label even when it was set from a saved area choice. A fix
        // that comes before the "init" pass has bound the label is shown by that pass instead.
        if (choiceText != null && locationVo != null && locationVo.getErrorCode() == 0) {
            choiceText.setText(AppApi.getCityName(locationVo));
        }
    }

    @Override
    public void onPermissionGiven(int requestCode, String permission) {
        super.onPermissionGiven(requestCode, permission);
        switch (requestCode) {
            case 146:
                intoScanAddCoinFragment();
                break;
            case 176:
                intoScanBuyFragment();
                break;
        }
    }
}
