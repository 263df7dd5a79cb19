/*
 * Shows the detail of one PK match passed in through the arguments and lets the logged-in user
 * join it. newInstance stores the match under "data". On "init", runInThread looks up the views,
 * and runInUi reads the match back and calls getData, which fetches the detail by match number.
 * setView fills the views from that detail and sets the join button's state. Clicking the button
 * calls JoinGame, which needs both a local login record and a loaded detail. On success, JoinGame
 * marks the button as joined and pushes message 148 to sub-fragments.
 */
package com.orange.plugmainview.home.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.ColorDeteriorationLayout;
import com.orange.applib.widget.NumberChoiceLayout;
import com.orange.plugapi.app.AppApi;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.PKCompetitionVo;
import com.orange.pluglib.entity.PkGameDetailVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.general.LoginFragment;

/***
 * 参加PK赛事
 */
public class JoinPKCompetitionFragment extends PlugBaseFragment implements View.OnClickListener {

    ImageView img_goodPic;
    TextView tv_name;
    TextView tv_price;
    TextView tv_join_num;
    TextView tv_pksize;
    TextView tv_attributes;
    TextView tv_features;
    Button btn_join;
    NumberChoiceLayout choice_num;
    ColorDeteriorationLayout deterLayout;


    /**
     * Set from the arguments in runInUi; getData and JoinGame both read its pknumber.
     */
    private PKCompetitionVo pkInfo;    //PK赛基本信息
    /**
     * Stays null until getData succeeds; setView and JoinGame check it before use.
     */
    private PkGameDetailVo detail = null;  //PK赛详情信息

    /**
     * Packs the match as a Parcelable under the "data" key, the same key runInUi reads back.
     */
    public static JoinPKCompetitionFragment newInstance(PKCompetitionVo vo) {
        JoinPKCompetitionFragment fragment = new JoinPKCompetitionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", vo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the container only supplies layout params.
        return inflater.inflate(R.layout.layout_joinokcompetitionn, container, false);
    }


    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                btn_join = (Button) view.findViewById(R.id.btn_join);
                btn_join.setOnClickListener(this);
                deterLayout = (ColorDeteriorationLayout) view.findViewById(R.id.deterLayout);
                deterLayout = (ColorDeteriorationLayout) view.findViewById(R.id.deterLayout);
                // Links deterLayout to the picture and back-button ids inside the already inflated
                // view.
                deterLayout.setUpByWhichViewById(R.id.img_goodPic);
                deterLayout.setUpDeteriorationById(R.id.btn_back);
                img_goodPic = (ImageView) view.findViewById(R.id.img_goodPic);
                tv_join_num = (TextView) view.findViewById(R.id.tv_join_num);
                tv_pksize = (TextView) view.findViewById(R.id.tv_pksize);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_attributes = (TextView) view.findViewById(R.id.tv_attributes);
                tv_features = (TextView) view.findViewById(R.id.tv_features);
                choice_num = (NumberChoiceLayout) view.findViewById(R.id.choice_num);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // With no match in the arguments, only a toast is shown and no request is made, so
                // detail stays null.
                pkInfo = getArguments().getParcelable("data");
                if (pkInfo == null) {
                    DialogUtil.showToast(getActivity(), "请传入PK赛事信息");
                } else {

                       getData();

                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_join) {
            //根据PK赛编号、用户信息和金额参加PK赛事
            JoinGame();
        }
    }

    /*   获得pk赛详情：
         imageList 图片信息;
         int pksize 开奖人数;
         int hassize 当前参加人数;
         int fineWine 金额;
         String productAttributes 商品属性;
         String productFeatures 商品特色;
         goodsNumber 购买数量;isJoin用户是否参加该PK赛（"0"--代表用户没参加）*/
    public void getData() {
        // The match number is sent as a string, built by concatenating it with "".
        NetApi.getPKDetail(this, "" + pkInfo.pknumber, new NetCallback<BaseJson<PkGameDetailVo>>() {
            @Override
            public void onSuccess(String flag, BaseJson<PkGameDetailVo> object) {
                // When the check fails nothing changes and detail keeps its previous value.
                if (NetCheckUtil.check(getActivity(), object)) {
                    detail = object.data;
                    setView();
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                DialogUtil.showNetErrorDialog(getActivity());
            }
        });
    }

    public void setView() {
        if (detail == null) {
            DialogUtil.showToast(getActivity(), "获取数据失败！");
        } else {
            // The image URL is built from imageList.url through AppApi before Glide loads it into
            // the picture view.
            Glide.with(getActivity()).load(AppApi.buildImageUrlGood(detail.imageList.url)).into(img_goodPic);
            tv_join_num.setText("已有" + detail.hassize + "人参赛");
            tv_pksize.setText("需要" + detail.pksize + "人开奖");
            tv_name.setText(detail.goodsName);
            // fineWine is shown as the price and is also the amount JoinGame sends when joining.
            tv_price.setText("" + detail.fineWine);
            choice_num.setNumber(detail.goodsNumber);
            tv_attributes.setText(detail.productAttributes);
            tv_features.setText(detail.productFeatures);
            // Only "0" means the user has not joined yet. Any other value, for example "1", shows
            // the grey, non-clickable joined state.
            if (detail.isJoin.equals("0")) {
                btn_join.setClickable(true);
                btn_join.setText("马上参赛");
                btn_join.setBackgroundResource(R.drawable.btn_cancer);
            } else {
                btn_join.setClickable(false);
                btn_join.setText("已参赛");
                btn_join.setBackgroundResource(R.color.grayness);
            }
        }

    }

    /*点击参加按钮时调用：根据PK赛编号、用户信息和金额参加PK赛事*/
    public void JoinGame() {

        // The login record is the UserLoginInfoEntity stored in the local database. If it is null
        // nobody is logged in, and the user is sent to LoginFragment instead of joining.
        UserLoginInfoEntity info = Mdb.getInstance().findOne(UserLoginInfoEntity.class);
        if (info == null) {
            DialogUtil.showToast(getActivity(), "请登录！");
            fragmentLoder.loadFragment(new LoginFragment());
            return;
        }
        if (detail == null) {
            DialogUtil.showToast(getActivity(), "获取数据失败！");
            return;
        }
        // Joins with the stored login info plus the match number and the detail's amount, both
        // converted to strings.
        NetApi.JoinPK(JoinPKCompetitionFragment.this, info, "" + pkInfo.pknumber, "" + detail.fineWine, new NetCallback<String>() {
            @Override
            public void onSuccess(String flag, String object) {
                if (NetCheckUtil.check(getActivity(), object)) {
                    DialogUtil.showToast(getActivity(), "参赛成功！");
                    // Sets the same joined state that setView uses, so the button cannot be
                    // pressed again.
                    btn_join.setClickable(false);
                    btn_join.setText("已参赛");
                    btn_join.setBackgroundResource(R.color.grayness);
                    // 148 matches the request code that PKCompetitionFragment.onActivityResult
                    // answers by reloading its list; the "data" extra carries an empty string.
                    fragmentLoder.pushMsgToSubFragments(false, 148, new Intent().putExtra("data", ""));
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                DialogUtil.showNetErrorDialog(getActivity());

            }
        });

    }
}
