/*
 * Displays one promoted product. It first shows the price carried in the list item passed to
 * newInstance, then fetches the full product detail and fills the images, name, comments,
 * attributes, features, collection state and price from it. The fetched detail is kept in a field,
 * and the pay, collect and shop buttons refuse to act until it is present. A quantity chooser
 * writes into the list item, and the pay button wraps that item as a cart with one shop and one
 * product for the order confirmation screen; add-to-cart instead sends the chooser's current
 * number directly. Collecting and uncollecting flip a flag held in the detail and keep the collect
 * button's checked state in step with it.
 */
package com.orange.plugmainview.general;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.GoodDetailEntity;
import com.orange.pluglib.entity.GoodItemVo;
import com.orange.pluglib.entity.ImageItemVo;
import com.orange.pluglib.entity.NearShopVo;
import com.orange.pluglib.entity.ShopCartVo;
import com.orange.pluglib.entity.UserCommentVo;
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

public class PromotionGoodDetailFragment extends PlugBaseFragment implements View.OnClickListener, NumberChoiceLayout.OnNumberChangeListener {
    private TextView tv_price, tv_old_price, tv_comm_num, tv_good_name, tv_product_attributes, tv_product_features;
    private ImgnagViewPager img_good_pic;
    private ScrollChangeScrollView deterLayout;
    /**
     * The parcelable argument read in runInThread's init step; its id keys every request, and its
     * num field is overwritten by onChange and by the pay button.
     */
    private GoodItemVo goodInfo;
    private List<UserCommentVo> commentList;
    private UserCommAdapter adapter;
    private ListView listView;
    private RadioButton rab_collect, rab_shop;

    private NumberChoiceLayout choice_num;
    /**
     * Stays null until getDetail succeeds; every action that needs shop or collection data checks
     * it first.
     */
    private GoodDetailEntity detail = null;

    public static PromotionGoodDetailFragment newInstance(GoodItemVo vo) {
        PromotionGoodDetailFragment fragment = new PromotionGoodDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", vo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promotion_good_detail, null);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                goodInfo = getArguments().getParcelable("data");
                Logutil.showlog("goodInfo:" + JSONObject.toJSONString(goodInfo));
                deterLayout = (ScrollChangeScrollView) view.findViewById(R.id.scrollView);
                tv_good_name = (TextView) view.findViewById(R.id.tv_good_name);
                tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
                tv_price = (TextView) view.findViewById(R.id.tv_price);

                img_good_pic = (ImgnagViewPager) view.findViewById(R.id.img_good_pic);
                // Sets the pager's ratio to 1.0 before any images arrive from setView.
                img_good_pic.setRation(1.0);

                view.findViewById(R.id.btn_add_car).setOnClickListener(this);
                view.findViewById(R.id.btn_pay).setOnClickListener(this);

                rab_collect = (RadioButton) view.findViewById(R.id.rab_collect);
                rab_collect.setOnClickListener(this);
                rab_shop = (RadioButton) view.findViewById(R.id.rab_shop);
                rab_shop.setOnClickListener(this);
                adapter = new UserCommAdapter(getActivity());
                // A click anywhere in a comment row opens the full comment list for this product
                // rather than acting on that single comment; any exception from loading it is only
                // printed.
                adapter.setOnItemViewClickListener(new OnItemViewClickListener() {
                    @Override
                    public void onItemViewClicked(View itemView, int index, View clickView) {
                        try {
                            fragmentLoder.loadFragment(GoodCommentListFragment.newInstance(goodInfo.id));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                deterLayout.setupByWhichView(view.findViewById(R.id.img_goodPic));
                deterLayout.setupTitleView(view.findViewById(R.id.layout_back));

                listView = (ListView) view.findViewById(R.id.lv_userComm);

                tv_old_price.getPaint().setAntiAlias(true);//抗锯齿
                // The strike-through flag draws the original price crossed out next to the
                // promotion price.
                tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                tv_comm_num = (TextView) view.findViewById(R.id.tv_comm_num);

                commentList = new ArrayList<>();

                tv_product_attributes = (TextView) view.findViewById(R.id.tv_product_attributes);
                tv_product_features = (TextView) view.findViewById(R.id.tv_product_features);

                // Each change in the chooser calls onChange, which stores the number in
                // goodInfo.num.
                choice_num = (NumberChoiceLayout) view.findViewById(R.id.choice_num);
                choice_num.setOnNumberChangeListener(this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view).setTitle("商品详情").set_left_click(this).setRightImage(R.drawable.icon_shoppingcart).set_right_img_click(this);

                // Until the detail arrives, the list item's prices are shown. With an empty
                // promotionPrice, only goodsPrice appears and the old-price line is hidden. With
                // promotionPrice "9.90" and goodsPrice "12.00", the main price reads 9.90 and the
                // struck line reads ¥ 12.00.
                if (TextUtils.isEmpty(goodInfo.promotionPrice)) {
                    tv_price.setText(goodInfo.goodsPrice);
                    tv_old_price.setVisibility(View.GONE);
                } else {
                    tv_price.setText(goodInfo.promotionPrice);
                    tv_old_price.setText(String.format("¥ %s", goodInfo.goodsPrice));
                }
                // Starts the detail request once the first prices are on screen; setView later
                // overwrites them with the detail's own values.
                getDetail();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.backPressed();
        } else if (id == R.id.img_right) {
            // The cart screen opens only for a logged-in user; otherwise the login screen is
            // pushed instead.
            if (AppSetting.init(this).isLogin()) {
                fragmentLoder.loadFragment(new ShopCartFragment());
            } else {
                fragmentLoder.loadFragment(new LoginFragment());
            }
        } else if (id == R.id.btn_add_car) {
            // Add-to-cart tests the stored login entity rather than isLogin, and it sends the
            // chooser's current number rather than goodInfo.num.
            UserLoginInfoEntity infoEntity = AppSetting.init(this).getLoginInfo();
            if (infoEntity == null) {
                DialogUtil.showLoginDialog(getActivitySafety());
            } else {
                ShopCartNetApi.addShoppingCart(this, infoEntity, goodInfo.id, choice_num.getNumber(), new NetCallback<String>() {
                    @Override
                    public void onSuccess(String flag, String object) {
                        if (NetCheckUtil.check(getActivitySafety(), object))
                            DialogUtil.showToast(getActivitySafety(), "添加成功!");
                    }

                    @Override
                    public void onFail(String flag, int code, Exception e) {

                    }
                });
            }
        } else if (id == R.id.btn_pay) {
            // Buying needs both a login and the fetched detail, because the cart entry takes its
            // shop id, shop name and delivery list from the detail.
            if (!AppSetting.init(this).isLogin()) {
                DialogUtil.showReLoginDialog(getActivitySafety());
            } else if (detail == null) {
                DialogUtil.showOKDialog(getActivitySafety(), "请获取商品资料后在重试!");
            } else {
                ArrayList<ShopCartVo> shopCarList = new ArrayList<>();
                ShopCartVo cartVo = new ShopCartVo();

                List<GoodItemVo> goodlist = new ArrayList<>();
                // A num of 0 is raised to 1, so the order never carries zero units; any other
                // value set through onChange is kept.
                if (goodInfo.num == 0) {
                    goodInfo.num = 1;
                }
                // The list item object itself becomes the only product of the single cart entry.
                goodlist.add(goodInfo);

                cartVo.goodsList = goodlist;
                cartVo.businessesId = detail.getBusinessesId();
                cartVo.businessesName = detail.getBusinessesName();
                cartVo.distributionList = detail.getDistributionList();
                shopCarList.add(cartVo);
                fragmentLoder.loadFragment(ConfirmGoodOrderFragment.newInstance(shopCarList));
            }
        } else if (id == R.id.rab_collect) {
            // Collecting uses a different login test: the login entity read from the local
            // database.
            UserLoginInfoEntity info = Mdb.getInstance().findOne(UserLoginInfoEntity.class);
            if (info == null) {
                fragmentLoder.loadFragment(new LoginFragment());
                // Clicking a radio button checks it, so the check is undone when the user is sent
                // to log in.
                rab_collect.setChecked(false);
            } else {
                if (detail == null) {
                    DialogUtil.showOKDialog(getActivitySafety(), "请获取商品资料后在重试!");
                } else {
                    // An isCollection of 0 sends a collect request and 1 sends a delete request;
                    // any other value leaves the click with no effect.
                    if (detail.isCollection == 0) {
                        FoundNetApi.collect(this, "" + goodInfo.id, 2, new NetCallback<BaseJson<Map<String, String>>>() {
                            @Override
                            public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
                                if (NetCheckUtil.check(getActivitySafety(), object)) {
                                    DialogUtil.showToast(getActivitySafety(), "收藏成功");
                                    rab_collect.setChecked(true);
                                    // The flag and the button change only after a checked success,
                                    // so both match the server's reply.
                                    detail.isCollection = 1;
                                }
                            }

                            @Override
                            public void onFail(String flag, int code, Exception e) {
                                DialogUtil.showNetErrorDialog(getActivitySafety());
                                // On failure, the flag and the button are set back to uncollected,
                                // undoing the check that the click applied.
                                detail.isCollection = 0;
                                rab_collect.setChecked(false);
                            }
                        });
                    } else if (detail.isCollection == 1) {
                        // Uncollecting goes through NetApi.DeleteCollect with the activity as its
                        // first argument, using the same type 2 and id string as the collect
                        // request.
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
                                detail.isCollection = 1;
                                // Restores the collected state; a radio button cannot be unchecked
                                // by clicking, so this keeps it checked after a failed delete.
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
                NearShopVo vo = new NearShopVo();
                // The shop page gets a NearShopVo holding only the shop id, converted with
                // Integer.valueOf, and the shop name.
                vo.businessesId = Integer.valueOf(detail.getBusinessesId());
                vo.businessesName = detail.getBusinessesName();
                fragmentLoder.loadFragment(ShopInfoFragment.newInstance(vo));
            }
        }
    }

    /**
     * Fetches the detail for goodInfo.id; only a response that passes NetCheckUtil.check is stored
     * and drawn, and a failed request leaves detail null and shows an error dialog.
     */
    public void getDetail() {
        BaseNetApi.getGoodDetail(this, true, goodInfo.id, new NetCallback<BaseJson<GoodDetailEntity>>() {
            @Override
            public void onSuccess(String flag, BaseJson<GoodDetailEntity> object) {
                if (NetCheckUtil.check(getActivitySafety(), object)) {
                    detail = object.data;
                    setView(detail);
                }
            }

            @Override
            public void onFail(String flag, int code, Exception e) {
                DialogUtil.showNetErrorDialog(getActivitySafety());
            }
        });
    }

    /**
     * Fills every detail view from the fetched entity, so the views bound in the init step must
     * already exist.
     */
    public void setView(GoodDetailEntity detail) {
        ArrayList<String> imgurl = new ArrayList<>();
        // A null or empty image list gives the pager an empty URL list; otherwise each url is
        // expanded through AppApi.buildImageUrlGood.
        if (detail.getImageList() != null && detail.getImageList().size() != 0) {
            for (ImageItemVo img : detail.getImageList()) {
                imgurl.add(AppApi.buildImageUrlGood(img.url));
            }
        }
        img_good_pic.setimsges(imgurl, 0);

        tv_good_name.setText(detail.getGoodsName());

        // Sets the collect button from the fetched flag, so its state follows the server rather
        // than any earlier clicks.
        if (detail.isCollection == 1)
            rab_collect.setChecked(true);
        else
            rab_collect.setChecked(false);

        // The heading ends with the comment count in brackets; for example, a count of 12 ends it
        // with (12).
        tv_comm_num.setText("商品评价(" + detail.getCommentNum() + ")");

        // The adapter is filled with the detail's comment list and attached only now, so the list
        // view stays empty until the detail loads.
        adapter.setData(detail.getCommentList());
        listView.setAdapter(adapter);

        tv_product_attributes.setText(detail.getProductAttributes());
        tv_product_features.setText(detail.getProductFeatures());

        // Applies the same price rule as runInUi, now with the detail's prices replacing those of
        // the list item.
        if (TextUtils.isEmpty(detail.promotionPrice)) {
            tv_price.setText(detail.goodsPrice);
            tv_old_price.setVisibility(View.GONE);
        } else {
            tv_price.setText(detail.promotionPrice);
            tv_old_price.setText(String.format("¥ %s", detail.goodsPrice));
        }
    }

    /**
     * Keeps goodInfo.num equal to the chooser, so the pay button orders the chosen quantity.
     */
    @Override
    public void onChange(View view, int num) {
        goodInfo.num = num;
    }
}
