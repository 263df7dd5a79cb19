/*
 * Shows a simplified product detail for an exchange item passed in as an ExchangeItemVo, and lets
 * the user pick a shop to confirm an exchange order. The "init" step of runInThread binds the
 * views and reads the item. The "init" step of runInUi loads the picture, opens a progress dialog
 * and starts two requests: the product detail, answered by this fragment's own onSuccess and
 * onFail, and the shop list, which fills exchangeShopList. The confirm button opens a shop-choice
 * popup with this fragment as item listener. Picking a shop opens the order confirmation page with
 * the shop, item, quantity and detail.
 */
package com.orange.plugmainview.general;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.solrolia.widget.RatioImageView;

import com.bumptech.glide.Glide;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.NumberChoiceLayout;
import com.orange.applib.widget.ScrollChangeScrollView;
import com.orange.plugapi.app.AppApi;
import com.orange.plugapi.app.ViewApi;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.ExchangeItemVo;
import com.orange.pluglib.entity.ExchangeShopVo;
import com.orange.pluglib.entity.GoodDetailEntity;
import com.orange.pluglib.entity.UserCommentVo;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.UserCommAdapter;

import java.util.List;

/**
 * 初级版商品详情界面
 */
public class GoodSimpleInfoFragment extends PlugBaseFragment implements View.OnClickListener
                                        ,OnItemViewClickListener
                                        ,NetCallback<BaseJson<GoodDetailEntity> >{
    private RatioImageView img_goodPic;
    private ListView listView;
    private TextView tv_goodName
                    ,tv_price
                    ,tv_attr
                    ,tv_goodContent
                    ,tv_commCount;
    private NumberChoiceLayout layout_numberChoice;
    private ExchangeItemVo exchangeItemVo;
    private ScrollChangeScrollView scrollChangeScrollView;
    private UserCommAdapter adapter;
    private List<UserCommentVo> commentList;
    /**
     * Filled by the shop-list request; it stays null if that request fails or returns nothing, and
     * it is handed to the popup as it is.
     */
    private List<ExchangeShopVo> exchangeShopList;
    /**
     * Null until the detail request succeeds; passed unchanged to the order confirmation page.
     */
    private GoodDetailEntity goodDetailEntity;
    private PopupWindow popupWindow;//阴影框

    public static GoodSimpleInfoFragment newInstance(ExchangeItemVo exchangeItemVo){
        Bundle args = new Bundle();
        args.putParcelable("data",exchangeItemVo);
        GoodSimpleInfoFragment fragment = new GoodSimpleInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goodsiminfo,null);
    }


    @Override
    public Object runInThread(String flag, Object tag, UiThread.Publisher publisher) {
        switch (flag){
            case "init":{
                img_goodPic = (RatioImageView) view.findViewById(R.id.img_goodPic);
                scrollChangeScrollView = (ScrollChangeScrollView) view.findViewById(R.id.deterLayout);
                listView = (ListView) view.findViewById(R.id.lv_userComm);
                adapter = new UserCommAdapter(getActivity());
                // Any click on a comment row opens the full comment list for the item's goods id.
                adapter.setOnItemViewClickListener(new OnItemViewClickListener() {
                    @Override
                    public void onItemViewClicked(View itemView, int position, View view) {
                        try {
                            //评论列表
                            fragmentLoder.loadFragment(GoodCommentListFragment.newInstance(exchangeItemVo.goodsId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                tv_goodName = (TextView) view.findViewById(R.id.tv_goodName);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_attr = (TextView) view.findViewById(R.id.tv_attr);
                tv_goodContent = (TextView) view.findViewById(R.id.tv_goodContent);
                tv_commCount = (TextView) view.findViewById(R.id.tv_commCount);

                layout_numberChoice = (NumberChoiceLayout) view.findViewById(R.id.layout_numberChoice);

                view.findViewById(R.id.btn_back).setOnClickListener(this);
                view.findViewById(R.id.img_shopCart).setOnClickListener(this);
                view.findViewById(R.id.btn_confirmOrder).setOnClickListener(this);

                // Read last in this step, but runInUi and every handler rely on it, so this "init"
                // step must complete before them.
                exchangeItemVo = getArguments().getParcelable("data");
                break;
            }
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object data, boolean isStop, float progress){
        switch (flag){
            case "init":{
                // The adapter is attached empty; onSuccess fills it once the detail arrives.
                listView.setAdapter(adapter);
                img_goodPic.seRratio(1.0);
                Glide.with(getActivitySafety()).load(AppApi.buildImageUrlGood(exchangeItemVo.goodsImage))
                        .placeholder(R.drawable.default_error).into(img_goodPic);

                //获取兑换商品详情
                DialogUtil.showProgressDialog(getActivitySafety());
                // This fragment is itself the callback, so the progress dialog opened above is
                // closed in onSuccess or onFail.
                NetApi.exchangeGoodsDetails(this,exchangeItemVo.goodsId,this);

                //获取商铺列表
                NetApi.getExchangeShopList(view, false, exchangeItemVo.goodsId
                        , 1, new NetCallback<BaseJson<List<ExchangeShopVo>>>() {
                            @Override
                            public void onSuccess(String flag, BaseJson<List<ExchangeShopVo>> object) {
                                // Only a non-null response replaces the list, and the data inside
                                // it may still be null.
                                if(object != null){
                                    exchangeShopList = object.data;
                                }
                            }

                            @Override
                            public void onFail(String flag, int code, Exception e) {

                            }
                        });
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The popup is rebuilt from the current shop list on each click, with this fragment
        // receiving its item clicks.
        if (id == R.id.btn_confirmOrder) {
            //确认订单
            //阴影框
            popupWindow = ViewApi.createShopChoicePopupWindow(getActivitySafety(),
                    exchangeItemVo.goodsId,this,exchangeShopList);

            popupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
            // Dims the screen behind the popup with an alpha of 0.7.
            ViewApi.setBackgroundAlpha(getActivitySafety(),0.7f);
        } else if (id == R.id.img_shopCart) {
            //跳转购物车了界面
            fragmentLoder.loadFragment(new ShopCartFragment());
        } else if (id == R.id.btn_back) {
            //返回
            finish();
        }
    }

    @Override
    public void onItemViewClicked(View itemView, int position, View view) {
        // popupWindow was set in onClick, which handed this fragment to the popup as its item
        // listener.
        popupWindow.dismiss();
        //跳到确认订单界面
        ExchangeShopVo shopVo = (ExchangeShopVo) view.getTag();
        fragmentLoder.loadFragment(ConfirmExchangeOrderFragment.newInstance(shopVo,exchangeItemVo,layout_numberChoice.getNumber(),goodDetailEntity));
    }

    @Override
    public void onSuccess(String flag, BaseJson<GoodDetailEntity> object) {
        DialogUtil.closeProgressDialog();
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            goodDetailEntity = object.data;
            // fineWine is shown as the price, joined with "" to turn it into text.
            tv_price.setText(goodDetailEntity.fineWine + "");
            tv_goodName.setText(goodDetailEntity.goodsName);
            tv_attr.setText(goodDetailEntity.jingle);
            tv_goodContent.setText(goodDetailEntity.productFeatures);
            // A null comment list counts as 0, so with three comments the label reads 商品评价(3).
            tv_commCount.setText(String.format("商品评价(%s)",(goodDetailEntity.commentList == null? 0:goodDetailEntity.commentList.size())));
            adapter.setData(goodDetailEntity.commentList);
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        // The progress dialog is closed on failure as well, before the network error is reported.
        DialogUtil.closeProgressDialog();
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }
}
