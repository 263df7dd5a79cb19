/*
 * Builds the personal-center screen: it binds the account labels and service rows during the
 * "init" background pass, then on the UI side shows either the logged-in or logged-out header and
 * refreshes the profile from the network. Clicks go through one onClick that opens target
 * fragments through fragmentLoder, and most entries are gated by checkLoginToFragment so
 * logged-out users land on LoginFragment. Profile data flows from AppSetting's cached login info
 * into getUserInfo. On success it stores the entity back into AppSetting and pushes it under code
 * 155 with a "data" extra, the same code and key that onActivityResult reads to redraw the labels.
 * Every field stays null until the init pass has run.
 */
package com.orange.plugmainview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.applib.util.StringUtil;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.net.UserNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.UserInfoEntity;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.Logutil;
import com.orange.plugmainview.general.LoginFragment;
import com.orange.plugmainview.mine.BusinessPassFragment;
import com.orange.plugmainview.mine.ChangePresenterFragment;
import com.orange.plugmainview.mine.CollectFragment;
import com.orange.plugmainview.mine.DirectionFragment;
import com.orange.plugmainview.mine.ExchangeOrderFragment;
import com.orange.plugmainview.mine.MyInfoFragment;
import com.orange.plugmainview.mine.MyOrderFragment;
import com.orange.plugmainview.mine.MyWalletFragment;
import com.orange.plugmainview.mine.OpinionFragment;
import com.orange.plugmainview.mine.PostShopInfoFragment;
import com.orange.plugmainview.mine.SettingFragment;

/**
 * 个人中心Fragment
 */
public class MineFragment extends PlugBaseFragment implements UiThread.UIThreadEvent, View.OnClickListener {
    /**
     * The onClick wallet hand-off reads tv_banlance's current text.
     */
    private TextView tv_nick_name, tv_userName, tv_banlance, tv_gold_coins, tv_shopStatus;   //账户信息
    /**
     * Filled by Glide from the entity's UserIcon in resetUserInfo.
     */
    private ImageView headImage;   //用户头像
    /**
     * layout_login and layout_logout are the two header variants that retLoginStatus toggles;
     * every row here gets this fragment as its click listener.
     */
    private LinearLayout layout_login, layout_logout, account, change, my_order, exchange_order, profit, collect,
            custom, setting, business, opinion;   //服务


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot, so the inflated layout is returned without being added to
        // the container.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        // Only the "init" flag does work here; any other flag falls through and null is returned.
        switch (flag) {
            case "init":
                // All view lookups and listener wiring happen in this pass, so runInUi and onClick
                // rely on it having finished first.
                layout_logout = (LinearLayout) view.findViewById(R.id.layout_logout);
                layout_login = (LinearLayout) view.findViewById(R.id.layout_login);
                account = (LinearLayout) view.findViewById(R.id.layout_account);
                change = (LinearLayout) view.findViewById(R.id.layout_change);
                my_order = (LinearLayout) view.findViewById(R.id.layout_my_order);
                exchange_order = (LinearLayout) view.findViewById(R.id.layout_exchange_order);
                profit = (LinearLayout) view.findViewById(R.id.layout_profit);
                collect = (LinearLayout) view.findViewById(R.id.layout_collect);
                custom = (LinearLayout) view.findViewById(R.id.layout_custom);
                setting = (LinearLayout) view.findViewById(R.id.layout_setting);
                business = (LinearLayout) view.findViewById(R.id.layout_business);
                opinion = (LinearLayout) view.findViewById(R.id.layout_opinion);
                tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
                tv_userName = (TextView) view.findViewById(R.id.tv_userName);
                tv_banlance = (TextView) view.findViewById(R.id.tv_banlance);
                tv_gold_coins = (TextView) view.findViewById(R.id.tv_gold_coins);
                headImage = (ImageView) view.findViewById(R.id.img_userHead);
                tv_shopStatus = (TextView) view.findViewById(R.id.tv_shopStatus);
                layout_logout.setOnClickListener(this);
                layout_login.setOnClickListener(this);
                account.setOnClickListener(this);
                change.setOnClickListener(this);
                my_order.setOnClickListener(this);
                exchange_order.setOnClickListener(this);
                profit.setOnClickListener(this);
                collect.setOnClickListener(this);
                custom.setOnClickListener(this);
                setting.setOnClickListener(this);
                business.setOnClickListener(this);
                opinion.setOnClickListener(this);
                opinion.setOnClickListener(this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // Draws the header from cached data first, then starts a network refresh with no
                // dialog. If no login info is stored, getUserInfo does nothing and the cached or
                // default values stay on screen.
                retLoginStatus(AppSetting.init(this).isLogin());
                getUserInfo(AppSetting.init(MineFragment.this.getContext()).getLoginInfo(), false);
                break;
        }
    }


    //根据是否已经登录设置相关View是否显示
    private void retLoginStatus(boolean isLogin) {
        if (isLogin) {
            view.findViewById(R.id.layout_logout).setVisibility(View.GONE);
            view.findViewById(R.id.layout_login).setVisibility(View.VISIBLE);
            // The cached entity may be null, in which case resetUserInfo leaves the labels as they
            // were.
            UserInfoEntity info = AppSetting.init(getActivitySafety()).getUserInfo();
            resetUserInfo(info);
        } else {
            view.findViewById(R.id.layout_logout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_login).setVisibility(View.GONE);
            // Logged-out defaults are balance "0.00", coins "0" and the unapproved status text;
            // the nickname and username labels keep whatever they last held.
            tv_banlance.setText("0.00");
            tv_gold_coins.setText("0");
            tv_shopStatus.setText("未通过审核");
        }
    }


    /**
     * 根据UserInfo初始化各用户信息View
     */
    private void resetUserInfo(UserInfoEntity info) {
        // A null entity is ignored entirely, so no label is cleared.
        if (info != null) {
            tv_nick_name.setText(info.nicknName);
            tv_userName.setText(info.userName);
            // The balance shown here is the text the wallet click later passes on.
            tv_banlance.setText(info.balance);
            tv_gold_coins.setText(info.goldCoins);
            Glide.with(getActivitySafety()).load(info.UserIcon).into(headImage);
            // Example: a userType of "0" converts to 0 and shows the unapproved text, while "2"
            // converts to 2 and shows the verified text.
            if (StringUtil.string2int(info.userType) == 0) {
                tv_shopStatus.setText("未通过审核");
            } else {
                tv_shopStatus.setText("已验证");
            }
        }
    }


    @Override
    public void onClick(View v) {
        Logutil.showlog("mine Login?:" + AppSetting.init(MineFragment.this).isLogin());
        // The branches compare the clicked view's id; an id that matches no branch does nothing.
        int i = v.getId();
        if (i == R.id.layout_logout) {
            // The logged-out header opens login, and the logged-in header opens the profile page.
            fragmentLoder.loadFragment(new LoginFragment
                    ());

        } else if (i == R.id.layout_login) {
            fragmentLoder.loadFragment(new MyInfoFragment
                    ());

        } else if (i == R.id.layout_account) {
            MyWalletFragment wallet = new MyWalletFragment
                    ();

            Bundle bundle = new Bundle();
            // The displayed balance is copied under the key "banlance". If the user is logged out,
            // checkLoginToFragment opens login instead, and this wallet fragment with its bundle
            // is dropped.
            bundle.putString("banlance", tv_banlance.getText().toString());
            wallet.setArguments(bundle);
            checkLoginToFragment(wallet);

        } else if (i == R.id.layout_change) {
            checkLoginToFragment(new ChangePresenterFragment
                    ());

        } else if (i == R.id.layout_my_order) {
            checkLoginToFragment(new MyOrderFragment
                    ());

        } else if (i == R.id.layout_exchange_order) {
            checkLoginToFragment(new ExchangeOrderFragment
                    ());

        } else if (i == R.id.layout_profit) {
            // The profit row only shows a dialog, without any login check.
            DialogUtil.showNoFinishDialog(getActivitySafety());

        } else if (i == R.id.layout_collect) {
            checkLoginToFragment(new CollectFragment
                    ());

        } else if (i == R.id.layout_custom) {
            // The custom and setting rows open whether or not the user is logged in.
            fragmentLoder.loadFragment(new DirectionFragment
                    ());

        } else if (i == R.id.layout_setting) {
            fragmentLoder.loadFragment(new SettingFragment
                    ());

        } else if (i == R.id.layout_business) {
            // Logged-in users whose userType is non-zero open the merchant channel; a null
            // cached entity counts as userType 0.
            if (!AppSetting.init(MineFragment.this).isLogin()) {
                fragmentLoder.loadFragment(new LoginFragment
                        ());
            } else {
                UserInfoEntity info = AppSetting.init(getActivitySafety()).getUserInfo();
                if (info == null || StringUtil.string2int(info.userType) == 0) {
                    //商家入口
                    fragmentLoder.loadFragment(new PostShopInfoFragment());
                } else fragmentLoder.loadFragment(new BusinessPassFragment());
            }

        } else if (i == R.id.layout_opinion) {
            checkLoginToFragment(new OpinionFragment());
        }
    }

    /**
     * 首先判断用户登录，根据登录跳转不同的页面
     */
    public void checkLoginToFragment(Fragment fragment) {
        // Login state is read from AppSetting at click time rather than from anything held by this
        // fragment.
        if (AppSetting.init(MineFragment.this).isLogin()) {
            //已经登录跳转至自定义的fragment
            fragmentLoder.loadFragment(fragment);
        } else {
            //跳转到登录页面
            fragmentLoder.loadFragment(new LoginFragment());
        }
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case defers its UI work through postRunable except 152, which calls getUserInfo
        // directly; either way the views change only once the network callback delivers data.
        switch (requestCode) {
            case 102: {
                postRunable(new Runnable() {
                    @Override
                    public void run() {
                        // The login info is re-read when the runnable runs, not when the result
                        // arrives.
                        UserLoginInfoEntity log = AppSetting.init(getActivitySafety()).getLoginInfo();
                        getUserInfo(log, false);

                    }
                });

            }
            break;

            case 104: {
                postRunable(new Runnable() {
                    @Override
                    public void run() {
                        // Code 104 redraws the logged-in header from the cached entity, and 106
                        // switches to the logged-out defaults.
                        retLoginStatus(true);
                    }
                });

            }
            break;
            case 106: {
                postRunable(new Runnable() {
                    @Override
                    public void run() {
                        retLoginStatus(false);
                    }
                });

            }
            break;
            case 145: {
                postRunable(new Runnable() {
                    @Override
                    public void run() {
                        // The new nickname from the "data" extra is shown at once, before the
                        // refetch below overwrites it with the server copy; data is final so the
                        // runnable can read it later.
                        String name = data.getStringExtra("data");
                        tv_nick_name.setText(name);
                        getUserInfo(AppSetting.init(getContext()).getLoginInfo(), false);
                    }
                });

            }
            break;
            case 146: {
                postRunable(new Runnable() {
                    @Override
                    public void run() {
                        getUserInfo(AppSetting.init(getContext()).getLoginInfo(), false);
                    }
                });

            }
            break;
            case 152: {

                getUserInfo(AppSetting.init(getContext()).getLoginInfo(), false);
            }
            break;
            case 155: {
                //修改了用户资料
                postRunable(new Runnable() {
                    @Override
                    public void run() {
                        // Expects a parcelable UserInfoEntity under "data", matching what
                        // getUserInfo pushes; a missing extra yields null, which resetUserInfo
                        // skips.
                        UserInfoEntity entity = data.getParcelableExtra("data");
                        resetUserInfo(entity);
                    }
                });
            }
            break;
        }
    }



    //获取用户信息
    private void getUserInfo(UserLoginInfoEntity info, boolean showDialog) {
        // Without stored login info no request is sent.
        if (info != null) {
            // Sends the token, user id and uuid from the login info; every caller in this class
            // passes false for showDialog.
            UserNetApi.getUserInfo(this, showDialog,info.accesstoken, info.userId, info.userUuid, new NetCallback<BaseJson<UserInfoEntity>>() {
                @Override
                public void onSuccess(String flag, BaseJson<UserInfoEntity> object) {
                    // A null response or null data leaves both the cache and the views unchanged.
                    if(object!=null&&object.data!=null) {
                        AppSetting.init(getActivitySafety()).setUserInfoEntity(object.data);
                        Intent intent=new Intent();
                        intent.putExtra("data",object.data);
                        // Pushes the fresh entity with code 155 and the "data" extra, the same
                        // pair that the 155 branch of onActivityResult reads.
                        fragmentLoder.pushMsgToSubFragments(false, 155, intent);
                    }
                }

                @Override
                public void onFail(String flag, int code, Exception e) {

                }
            });
        }
    }


}
