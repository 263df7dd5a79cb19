/*
 * Shows one shop's details and its goods list, starting from a NearShopVo passed in the fragment
 * arguments under "data". Setup runs in two "init" steps: runInThread finds the views and wires
 * the listeners, then runInUi reads the arguments, fills part of the header and calls onRefresh.
 * onRefresh fetches the shop detail from the server and keeps it in shopDetail and goodsList,
 * which the collect button and item clicks later read. Collect and cancel requests change
 * shopDetail's flag and counters locally and redraw the header through resetCollect.
 */
package com.orange.plugmainview.general;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solrolia.widget.OnLVRequestDataListener;
import cn.solrolia.widget.SwipeRefreshLoadMoreLayout;

import com.bumptech.glide.Glide;
import com.orange.applib.util.StringUtil;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.AppListView;
import com.orange.applib.widget.AppRatingBar;
import com.orange.plugapi.app.AppApi;
import com.orange.plugapi.net.FoundNetApi;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.BusinessesDetailVo;
import com.orange.pluglib.entity.GoodItemVo;
import com.orange.pluglib.entity.NearShopVo;
import com.orange.pluglib.entity.UserLoginInfoEntity;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.ShopGoodListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 商铺详情
 */
public class ShopInfoFragment extends PlugBaseFragment implements View.OnClickListener, OnItemViewClickListener, OnLVRequestDataListener {
    private SwipeRefreshLoadMoreLayout refreshLoadMoreLayout;
    private AppListView listView;
    private ShopGoodListAdapter adapter;
    private TextView tvShopName, tv_dis,tvLikeCount,tv_collect,tv_address,tv_phone;
    private AppRatingBar shop_ratingbar;
    private View headerView;
    private ImageView img_goodPic,img_collection;
    private RelativeLayout layout_map;
    /**
     * Goods from the last successful detail fetch, used by item clicks; it stays null until
     * onRefresh succeeds.
     */
    private List<GoodItemVo> goodsList;
    private NearShopVo shopInfo;
    /**
     * Null until the first detail fetch succeeds, and the collect click refuses to act while it is
     * null.
     */
    private BusinessesDetailVo shopDetail;
    /**
     * False only until onRefresh first runs. Its negation goes to the detail request, so the first
     * request gets true and later ones get false.
     */
    private boolean isLoaded;
    /**
     * Read from the local database during init and replaced in onActivityResult. Only the
     * complaint click checks it; the collect click queries the database again.
     */
    private UserLoginInfoEntity loginInfo=null;

    /**
     * Packs the shop as a Parcelable under "data", the key that runInUi reads back.
     */
    public static ShopInfoFragment newInstance(NearShopVo shopInfo){
        ShopInfoFragment shopInfoFragment=new ShopInfoFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelable("data",shopInfo);
        shopInfoFragment.setArguments(bundle);
        return shopInfoFragment;
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init looks up refreshLayout, layout_title, btn_back and tv_complaint on this root view,
        // so the layout has to contain them.
        return inflater.inflate(R.layout.fragment_shopinfo,container,false);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        // Only "init" does work, and null is returned for every flag.
        switch (flag) {
            case "init":
                loginInfo = Mdb.getInstance().findOne(UserLoginInfoEntity.class);
                refreshLoadMoreLayout= (SwipeRefreshLoadMoreLayout) view.findViewById(R.id.refreshLayout);
                refreshLoadMoreLayout.setOnLVRequestDataListener(this);
                // Load-more is switched off; only pull-to-refresh feeds onRefresh, and onLoadMore
                // has an empty body.
                refreshLoadMoreLayout.setLoadMoreEnable(false);
                listView=refreshLoadMoreLayout.getListView();
                // The header is inflated without a parent and added here, before runInUi sets the
                // adapter, so it scrolls as the first row of the list.
                headerView= LayoutInflater.from(getActivitySafety()).inflate(R.layout.header_shopinfo,null);
                listView.addHeaderView(headerView);
                tvShopName = (TextView) headerView.findViewById(R.id.tv_shopName);
                shop_ratingbar= (AppRatingBar) headerView.findViewById(R.id.shop_ratingbar);
                tvLikeCount= (TextView) headerView.findViewById(R.id.tv_likeCount);
                tv_dis= (TextView) headerView.findViewById(R.id.tv_dis);
                tv_collect= (TextView) headerView.findViewById(R.id.tv_collect);
                tv_address= (TextView) headerView.findViewById(R.id.tv_address);
                tv_phone= (TextView) headerView.findViewById(R.id.tv_phone);
                img_collection= (ImageView) headerView.findViewById(R.id.img_collection);
                headerView.findViewById(R.id.layout_phone).setOnClickListener(this);
                tv_collect.setOnClickListener(this);
                // The adapter is created here but attached to the list only in runInUi, once a
                // valid shop is known.
                adapter = new ShopGoodListAdapter(getActivitySafety());
                adapter.setOnItemViewClickListener(this);
                img_goodPic= (ImageView) headerView.findViewById(R.id.img_goodPic);
                listView.setupByWhichView(img_goodPic);
                listView.setupTitleView(view.findViewById(R.id.layout_title));
                view.findViewById(R.id.btn_back).setOnClickListener(this);
                view.findViewById(R.id.tv_complaint).setOnClickListener(this);
                layout_map = (RelativeLayout) headerView.findViewById(R.id.layout_map);
                layout_map.setOnClickListener(this);

                break;
        }
        return null;
    }
    @Override
    public void runInUi(String flag, Object result, boolean ispublish, float rate) {
        // The "init" case uses views and the adapter assigned in runInThread's "init" case, so
        // that step has to run first.
        switch (flag) {
            case "init":
                Bundle bundle=getArguments();
                if (bundle!=null){
                    shopInfo = bundle.getParcelable("data");
                }
                // Only a shop with a positive businessesId gets the adapter and a refresh.
                // Otherwise the header views are left empty, pull-to-refresh is turned off and a
                // dialog asks for shop data.
                if (shopInfo!=null&&shopInfo.businessesId>0){
                    // These two values come from the passed shop and show before the network
                    // fetch. onRefresh later replaces the rating with the server score.
                    shop_ratingbar.setRating(shopInfo.score);
                    tv_address.setText(shopInfo.address);
                    listView.setAdapter(adapter);
                    if (shopInfo!=null) {
                        onRefresh();
                    }

                    try {
                        // Loads the banner of the first entry in imagelist as the header picture.
                        Glide.with(getActivitySafety())
                                .load(AppApi.buildImageUrlGood(shopInfo.imagelist.get(0).banner))
                                .into(img_goodPic);
                    }catch (Exception e){
                        // 没有图片时忽略
                    }
                }else {
                    refreshLoadMoreLayout.setRefreshEnable(false);
                    DialogUtil.showOKDialog(getActivitySafety(),"请传入商铺信息!");
                }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            // The back button leaves through the fragment loader rather than finishing an
            // activity.
            fragmentLoder.backPressed();
        } else if (id == R.id.tv_complaint) {
            // A complaint needs a login; without cached login info the login screen opens instead.
            if (loginInfo==null){
                fragmentLoder.loadFragment(new LoginFragment());
            }else {
                fragmentLoder.loadFragment(ComplaintShopFragment.newInstance(shopInfo));
            }
        } else if (id == R.id.layout_phone) {//点击拨号
            try {
                // ACTION_DIAL opens the dialer with the shown number filled in and does not place
                // the call. Any exception while starting it ends in a toast.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_phone.getText().toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                DialogUtil.showToast(getActivitySafety(),"错误160!");
            }
        } else if (id == R.id.layout_map) {
            // 点击地图暂无操作
        } else if (id == R.id.tv_collect) {//点击收藏
            // Login is checked against the database at click time, so a login made after init
            // counts here.
            UserLoginInfoEntity info = Mdb.getInstance().findOne(UserLoginInfoEntity.class);
            if (info == null) {
                fragmentLoder.loadFragment(new LoginFragment());
            } else if (shopDetail == null) {
                DialogUtil.showOKDialog(getActivitySafety(), "请等待获取数据完后再重试!");
            } else if (shopDetail.isCollection == 0) {//加入收藏
                // A collect sends the shop id as a string together with type 1, and failures only
                // show the network error dialog.
                FoundNetApi.collect(this, shopInfo.businessesId + "", 1, new NetCallback<BaseJson<Map<String, String>>>() {
                    @Override
                    public void onFail(String flag, int errorCode, Exception e) {
                        DialogUtil.showNetErrorDialog(getActivitySafety());
                    }

                    @Override
                    public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
                        // Once the server accepts, the local counters are adjusted so the UI updates
                        // without a new refresh.
                        // For example, 5 collections becomes 6 after a collect.
                        if (NetCheckUtil.check(getActivitySafety(), object)) {
                            shopDetail.isCollection = 1;
                            shopDetail.sumcollection++;
                            shopDetail.collections++;
                            resetCollect(shopDetail);
                            DialogUtil.showOKDialog(getActivitySafety(), "收藏成功");
                        }
                    }
                });
            } else {
                // A cancel sends type 1 with the numeric shop id. On success the flag drops to 0
                // and both counters go down by one, for example 6 becomes 5.
                NetApi.cancelCollect(ShopInfoFragment.this, 1, shopInfo.businessesId, new NetCallback<BaseJson<Map<String, String>>>() {
                    @Override
                    public void onFail(String flag, int errorCode, Exception e) {
                        DialogUtil.showNetErrorDialog(getActivitySafety());
                    }

                    @Override
                    public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
                        if (NetCheckUtil.check(getActivitySafety(), object)) {
                            shopDetail.isCollection = 0;
                            shopDetail.sumcollection--;
                            shopDetail.collections--;
                            resetCollect(shopDetail);
                            DialogUtil.showOKDialog(getActivitySafety(), "已取消收藏");
                        }
                    }
                });
            }
        }
    }
    @Override
    public void onItemViewClicked(View view, int position, View childClickedView) {
        // Opens the goods detail for the clicked item with a second argument of 1, taking the item
        // from goodsList as filled by onRefresh.
        fragmentLoder.loadFragment(GoodDetailFragment.newInstance(goodsList.get(position),1));
    }

    @Override
    public void onRefresh() {
        // Reads shopInfo.businessesId, so it depends on runInUi having read a shop with a positive
        // id. The flag is true only on the first call, because isLoaded is set right after the
        // request is issued.
        FoundNetApi.getBusinessesDetails(this, !isLoaded, "get", shopInfo.businessesId, new NetCallback<BaseJson<BusinessesDetailVo>>() {
            @Override
            public void onFail(String flag, int errorCode, Exception e) {
                // The refresh spinner is stopped on both failure and success.
                refreshLoadMoreLayout.setRefreshing(false);
                DialogUtil.showNetErrorDialog(getActivitySafety());
            }

            @Override
            public void onSuccess(String flag, BaseJson<BusinessesDetailVo> object) {
                refreshLoadMoreLayout.setRefreshing(false);
                // The header and list update only when NetCheckUtil.check accepts the response;
                // otherwise the previous shopDetail stays in place.
                if (NetCheckUtil.check(getActivitySafety(), object)) {
                    BusinessesDetailVo detailVo=object.data;
                    shopDetail=detailVo;
                    tvShopName.setText(detailVo.businessesName);
                    // The score arrives as a string and is converted to a float for the rating
                    // bar.
                    shop_ratingbar.setRating(StringUtil.string2float(detailVo.score));
                    resetCollect(shopDetail);
                    // The distance is shown as received with a "km" suffix, for example 1.2
                    // becomes "1.2km".
                    tv_dis.setText(detailVo.distance+"km");
                    tv_phone.setText(detailVo.storePhone);
                    goodsList = detailVo.goodsList;
                    adapter.setData(object.data.goodsList);
                }
            }
        });
        // Set after the request is issued rather than in the callback, so it flips even when the
        // fetch fails.
        isLoaded=true;
    }

    @Override
    public void onLoadMore() {

    }
    /**
     * Redraws the collect label, icon and like count from one detail. A null detail or
     * isCollection 0 shows the not-collected state, and any other value shows the collected state.
     */
    private void resetCollect(BusinessesDetailVo vo) {
        if (vo == null || vo.isCollection == 0) {
            tv_collect.setText("加入收藏");
            img_collection.setImageResource(R.drawable.dicovery_business_icon_like_off);
        } else {
            tv_collect.setText("取消收藏");
            img_collection.setImageResource(R.drawable.dicovery_business_icon_like_on);
        }
        // The count shows collections, not sumcollection, and shows "0" when no detail has loaded
        // yet.
        if (vo == null) {
            tvLikeCount.setText("0");
        } else {
            tvLikeCount.setText(vo.collections + "");
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 104 is handled: its "data" extra replaces loginInfo so later complaint
        // clicks see the new login.
        switch (requestCode){
            case 104://登陆返回
                loginInfo=data.getParcelableExtra("data");
                break;
        }
    }
}
