/*
 * Shows the detail page of a regular product that arrives as a GoodItemVo in the fragment
 * arguments. The "init" step of runInThread reads that item and binds the views and listeners. The
 * "init" step of runInUi sets the title bar, shows the item's own price and calls getDetail, whose
 * success stores the server's GoodDetailEntity in detail and fills the page through setView.
 * Buying, collecting and opening the shop all stop with a dialog while detail is still null. The
 * quantity picker writes into goodInfo.num through onChange, and the buy-now path reads that
 * value.
 */
package com.orange.plugmainview.general;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.orange.applib.util.StringUtil;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.ImgnagViewPager;
import com.orange.applib.widget.NumberChoiceLayout;
import com.orange.applib.widget.ScrollChangeScrollView;
import com.orange.plugapi.AppSetting;
import com.orange.plugapi.app.AppApi;
import com.orange.plugapi.net.BaseNetApi;
import com.orange.plugapi.net.FoundNetApi;
import com.orange.plugapi.net.NetApi;
import com.orange.plugapi.net.ShopCartNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.GoodDetailEntity;
import com.orange.pluglib.entity.GoodItemVo;
import com.orange.pluglib.entity.ImageItemVo;
import com.orange.pluglib.entity.NearShopVo;
import com.orange.pluglib.entity.ShopCartVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.Logutil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.UserCommAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 普通商品详情
 */

public class GoodDetailFragment extends PlugBaseFragment implements View.OnClickListener,
        NumberChoiceLayout.OnNumberChangeListener {

    private TextView tv_good_name, tv_price, tv_product_attributes, tv_product_features;
    private RadioButton rab_collect, rab_shop;
    private ImgnagViewPager img_good_pic;
    private NumberChoiceLayout choice_num;
    private GoodItemVo goodInfo;
    private ListView listView;
    private TextView tv_comm_num, tv_oldPrice;
    private UserCommAdapter adapter;
    /**
     * Static rather than stored in the arguments, so the value from the most recent newInstance
     * call applies to every instance that reads it later.
     */
    private static int ToType = 0;//为0时店铺按钮进入店铺页，否则返回上一页

    /**
     * Packs the item under key "data", which runInThread reads back, and records the shop-button
     * mode in the static ToType.
     */
    public static GoodDetailFragment newInstance(GoodItemVo info, int type) {
        GoodDetailFragment fragment = new GoodDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", info);
        fragment.setArguments(bundle);
        ToType = type;
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promotion_good_detail, null);
    }

    private ScrollChangeScrollView deterLayout;

    @Override
    public Object runInThread(String flag, Object tag, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                // The item comes from the arguments written by newInstance, and the rest of the
                // class reads goodInfo, so this step must run before runInUi's "init".
                goodInfo = getArguments().getParcelable("data");
                Logutil.showlog("goodInfo");
                deterLayout = (ScrollChangeScrollView) view.findViewById(R.id.scrollView);
                tv_good_name = (TextView) view.findViewById(R.id.tv_good_name);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                img_good_pic = (ImgnagViewPager) view.findViewById(R.id.img_good_pic);
                img_good_pic.setRation(1.0);
                view.findViewById(R.id.btn_add_car).setOnClickListener(this);
                view.findViewById(R.id.btn_pay).setOnClickListener(this);
                rab_collect = (RadioButton) view.findViewById(R.id.rab_collect);
                rab_collect.setOnClickListener(this);
                rab_shop = (RadioButton) view.findViewById(R.id.rab_shop);
                rab_shop.setOnClickListener(this);
                adapter = new UserCommAdapter(getActivity());
                // Any click on a comment row opens the full comment list for this product id; the
                // row position and the clicked view are not used.
                adapter.setOnItemViewClickListener(new OnItemViewClickListener() {
                    @Override
                    public void onItemViewClicked(View itemView, int position, View view) {
                        try {
                            fragmentLoder.loadFragment(GoodCommentListFragment.newInstance(goodInfo.id));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                listView = (ListView) view.findViewById(R.id.lv_userComm);
                tv_comm_num = (TextView) view.findViewById(R.id.tv_comm_num);

                choice_num = (NumberChoiceLayout) view.findViewById(R.id.choice_num);
                // Each quantity change reaches onChange, which copies it into goodInfo.num.
                choice_num.setOnNumberChangeListener(this);

                tv_oldPrice = (TextView) view.findViewById(R.id.tv_old_price);
                tv_product_attributes = (TextView) view.findViewById(R.id.tv_product_attributes);
                tv_product_features = (TextView) view.findViewById(R.id.tv_product_features);

                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object data, boolean isStop, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view).setTitle("商品详情").set_left_click(this)
                        .setRightImage(R.drawable.icon_shoppingcart).set_right_img_click(this);

                tv_oldPrice.getPaint().setAntiAlias(true);//抗锯齿
                // The old price is drawn struck through and stays hidden until setView finds a
                // usable promotion price.
                tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_oldPrice.setVisibility(View.GONE);

                // Shows the price carried by the passed item right away; setView overwrites it
                // once the detail arrives.
                tv_price.setText(goodInfo.goodsPrice);
                // Fetching only after the views are bound ensures setView has views to fill.
                getDetail();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button is reached through the title bar, whose left click is routed to this
        // listener.
        if (id == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (id == R.id.img_right) {
            // The cart needs a login, so a logged-out user is sent to the login page instead.
            if(AppSetting.init(this).isLogin())fragmentLoder.loadFragment(new ShopCartFragment());
            else fragmentLoder.loadFragment(new LoginFragment());
        } else if (id == R.id.btn_add_car) {
            UserLoginInfoEntity infoEntity = AppSetting.init(this).getLoginInfo();
            // Null login info is treated as logged out: only the login prompt appears and nothing
            // is sent.
            if (infoEntity == null)
                DialogUtil.showLoginDialog(getActivitySafety());
            else {
                // Sends the product id and the quantity the picker shows right now, not
                // goodInfo.num.
                ShopCartNetApi.addShoppingCart(this, infoEntity, goodInfo.id, choice_num.getNumber(), new NetCallback<String>() {
                    @Override
                    public void onSuccess(String flag, String object) {
                        // The success toast appears only when NetCheckUtil.check accepts the
                        // response.
                        if (NetCheckUtil.check(getActivitySafety(), object)) {
                            DialogUtil.showToast(getActivitySafety(), "加入购物车成功");
                        }
                    }

                    @Override
                    public void onFail(String flag, int code, Exception e) {
                        DialogUtil.showNetErrorDialog(getActivitySafety());
                    }
                });
            }
        } else if (id == R.id.btn_pay) {
            if (!AppSetting.init(this).isLogin()) {
                DialogUtil.showReLoginDialog(getActivitySafety());
            } else {
                // detail holds the seller and delivery data the order needs, so buying waits until
                // getDetail has succeeded.
                if (detail == null) {
                    DialogUtil.showOKDialog(getActivitySafety(), "请获取商品资料后在重试!");
                } else {
                    //直接购买
                    ArrayList<ShopCartVo> ShopCarList = new ArrayList<ShopCartVo>();
                    // Wraps this single product into one cart entry for its seller, so the
                    // confirmation page receives a list of exactly one ShopCartVo.
                    ShopCartVo cartVo = new ShopCartVo();
                    List<GoodItemVo> goodlist = new ArrayList<>();
                    // An untouched picker leaves num at 0, so the order falls back to one piece;
                    // if the picker reported 3, that count is kept.
                    if (goodInfo.num == 0) goodInfo.num = 1;
                    goodlist.add(goodInfo);
                    cartVo.goodsList = goodlist;

                    cartVo.businessesId = detail.getBusinessesId();
                    cartVo.businessesName = detail.getBusinessesName();
                    cartVo.distributionList = detail.getDistributionList();
                    ShopCarList.add(cartVo);
                    fragmentLoder.loadFragment(new ConfirmGoodOrderFragment().newInstance(ShopCarList));
                }
            }
        } else if (id == R.id.rab_collect) {
            if (!AppSetting.init(this).isLogin()) {
                // Clicking a RadioButton checks it, so it is unchecked again while the user is
                // sent to log in.
                fragmentLoder.loadFragment(new LoginFragment());
                rab_collect.setChecked(false);
            } else {
                if (detail == null) {
                    DialogUtil.showOKDialog(getActivitySafety(), "请获取商品资料后在重试!");
                } else {
                    // isCollection drives the toggle: 0 adds the product to favourites with type
                    // 2, 1 removes it, and any other value does nothing.
                    if (detail.isCollection == 0) {
                        FoundNetApi.collect(this, "" + goodInfo.id, 2, new NetCallback<BaseJson<Map<String, String>>>() {
                            @Override
                            public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
                                if (NetCheckUtil.check(getActivitySafety(), object)) {
                                    DialogUtil.showToast(getActivitySafety(), "收藏成功");
                                    rab_collect.setChecked(true);
                                    detail.isCollection = 1;
                                }
                            }

                            @Override
                            public void onFail(String flag, int code, Exception e) {
                                DialogUtil.showNetErrorDialog(getActivitySafety());
                                // A failed add restores the unfavourited state and undoes the
                                // check the click itself applied.
                                detail.isCollection = 0;
                                rab_collect.setChecked(false);
                            }
                        });

                    } else if (detail.isCollection == 1) {
                        NetApi.DeleteCollect(getActivitySafety(), 2, "" + goodInfo.id, new NetCallback<BaseJson<Map<String, String>>>() {
                            @Override
                            public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
                                if (NetCheckUtil.check(getActivitySafety(), object)) {
                                    DialogUtil.showToast(getActivitySafety(), "已取消收藏!");
                                    rab_collect.setChecked(false);
                                    detail.isCollection = 0;
                                }
                            }

                            @Override
                            public void onFail(String flag, int code, Exception e) {
                                DialogUtil.showNetErrorDialog(getActivitySafety());
                                // A failed removal keeps the product marked as favourite and the
                                // button checked.
                                detail.isCollection = 1;
                                rab_collect.setChecked(true);
                            }
                        });
                    }
                }
            }
        } else if (id == R.id.rab_shop) {
            if (detail == null) {
                DialogUtil.showOKDialog(getActivitySafety(), "请获取商品资料后在重试!");
            } else {
                if (ToType == 0) {
                    // Builds a NearShopVo from the detail's seller id and name to open that
                    // seller's shop page.
                    NearShopVo shopVo = new NearShopVo();
                    shopVo.businessesId = Integer.valueOf(detail.getBusinessesId());
                    shopVo.businessesName = detail.getBusinessesName();
                    fragmentLoder.loadFragment(ShopInfoFragment.newInstance(shopVo));
                } else fragmentLoder.backPressed();
            }
        }
    }

    /**
     * Loads full product data by goodInfo.id. On an accepted response it keeps the entity in
     * detail, fills the page, and copies the promotion price into goodInfo so the buy-now order
     * carries it. On failure only a network error dialog is shown and detail stays null.
     */
    public void getDetail() {
        BaseNetApi.getGoodDetail(this, true, goodInfo.id, new NetCallback<BaseJson<GoodDetailEntity>>() {
            @Override
            public void onSuccess(String flag, BaseJson<GoodDetailEntity> object) {
                if (NetCheckUtil.check(getActivitySafety(), object)) {
                    detail = object.data;
                    setView(detail);
                    try {
                        goodInfo.promotionPrice = detail.promotionPrice;
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                DialogUtil.showNetErrorDialog(getActivitySafety());
            }
        });
    }

    public void setView(GoodDetailEntity detail) {
        //设置图片
        ArrayList<String> imgurl = new ArrayList<>();
        // A null or empty image list gives the pager an empty list; the pager call is still made.
        if (detail.getImageList() != null && detail.getImageList().size() != 0) {
            for (ImageItemVo img : detail.getImageList()) {
                // Each image path goes through AppApi.buildImageUrlGood before it reaches the
                // pager.
                imgurl.add(AppApi.buildImageUrlGood(img.url));
            }
        }
        img_good_pic.setimsges(imgurl, 0);
        //商品名称
        tv_good_name.setText(detail.getGoodsName());//商品名称
        //收藏checkbox
        Logutil.showlog("isCollect:" + detail.isCollection);

        // The radio state mirrors the server flag; only the value 1 counts as collected.
        if (detail.isCollection == 1) rab_collect.setChecked(true);
        else rab_collect.setChecked(false);
        //商品评论
        tv_comm_num.setText("商品评价(" + detail.getCommentNum() + ")");
        adapter.setData(detail.getCommentList());

        listView.setAdapter(adapter);

        // 规格
        tv_product_attributes.setText(detail.getProductAttributes());
        tv_product_features.setText(detail.getProductFeatures());

        // Both prices arrive as strings and are parsed with StringUtil.string2double.
        double goodPrice = StringUtil.string2double(detail.goodsPrice);//原价
        double promotionPrice = StringUtil.string2double(detail.promotionPrice);//促销价

        // The promotion price is shown only when it is positive and below the original. With "100"
        // and "80" the page shows 80.0 and a struck-through "¥ 100.0". A promotion of "0" or "120"
        // shows 100.0 and hides the old price.
        if (promotionPrice > 0 && promotionPrice < (goodPrice)) {
            tv_price.setText(String.valueOf(promotionPrice));
            tv_oldPrice.setVisibility(View.VISIBLE);
            tv_oldPrice.setText(String.format("¥ %s", String.valueOf(goodPrice)));
        } else {
            tv_price.setText(String.valueOf(goodPrice));
            tv_oldPrice.setVisibility(View.GONE);

        }
    }

    /**
     * Null until getDetail succeeds; each click branch that needs seller or favourite data checks
     * it first.
     */
    private GoodDetailEntity detail = null;

    @Override
    public void onChange(View v, int count) {
        // Keeps the chosen quantity on the item itself, because the buy-now path puts goodInfo
        // directly into the order.
        goodInfo.num = count;
    }
}
