/*
 * Shows an order confirmation for exchanging one good, where the user sets the quantity, a
 * delivery option and an address, and then submits the exchange. newInstance packs the shop, item,
 * count and good detail into arguments. The "init" step of runInThread unpacks them, finds the
 * views and picks the first delivery option, and the "init" step of runInUi relies on those fields
 * to fill the screen and load the address list. Click, number-change and popup callbacks update
 * the shared fields count, choiceDistribution and choiceAddress, and submit sends them in one
 * network call.
 */
package com.orange.plugmainview.general;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.NumberChoiceLayout;
import com.orange.plugapi.app.AppApi;
import com.orange.plugapi.app.ViewApi;
import com.orange.plugapi.net.NetApi;
import com.orange.plugapi.net.ShopCartNetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.AddressInfoEntity;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.DistributionItemVo;
import com.orange.pluglib.entity.ExchangeItemVo;
import com.orange.pluglib.entity.ExchangeShopVo;
import com.orange.pluglib.entity.GoodDetailEntity;
import com.orange.pluglib.impl.OnActionListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener for clicks, for quantity changes, for the delivery popup's
 * actions and for the result of the network calls it starts with this as the callback.
 */
public class ConfirmExchangeOrderFragment extends PlugBaseFragment
        implements View.OnClickListener, NetCallback<BaseJson<Map<String, String>>>,
        NumberChoiceLayout.OnNumberChangeListener, OnActionListener {
    /**
     * May be null when the arguments lack a shop, so the code checks it before reading the shop
     * name or opening the delivery popup.
     */
    private ExchangeShopVo shopVo;
    private ExchangeItemVo exchangeItemVo;
    private GoodDetailEntity goodVo;
    private TextView tv_name, tv_address, tv_phone, tv_goodName, tv_price, tv_totalPrice, tv_allPrice, tv_shopName,
            tv_delivery, tv_tip;
    private ImageView img_goodPic;
    private NumberChoiceLayout layout_numberChoice;
    /**
     * Starts from the "count" argument, is replaced by onChange, and is the quantity both
     * multiplied into the totals and sent on submit.
     */
    private int count;
    /**
     * Stays 0 until a popup choice arrives, which matches the first list entry that init picks by
     * default, and it is handed back to the popup each time it opens.
     */
    private int deliveryChoiceIndex;

    public static ConfirmExchangeOrderFragment newInstance(ExchangeShopVo shop, ExchangeItemVo exchangeItemVo,
                                                           int count, GoodDetailEntity goodDetail) {
        // These keys must match the ones read back in runInThread's "init" step, or the fields
        // there stay null or 0.
        Bundle args = new Bundle();
        args.putParcelable("shop", shop);
        args.putParcelable("exchangeGood", exchangeItemVo);
        args.putInt("count", count);
        args.putParcelable("goodDetail", goodDetail);

        ConfirmExchangeOrderFragment fragment = new ConfirmExchangeOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the attributes on the layout's root element that depend on a parent
        // are not applied.
        return inflater.inflate(R.layout.fragment_confimorder, null);
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                
                Bundle bun = getArguments();
                // Without arguments, shopVo, exchangeItemVo and goodVo stay null and count stays
                // 0.
                if (bun != null) {
                    shopVo = bun.getParcelable("shop");
                    exchangeItemVo = bun.getParcelable("exchangeGood");
                    goodVo = bun.getParcelable("goodDetail");
                    count = bun.getInt("count");
                }

                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_address = (TextView) view.findViewById(R.id.tv_address);
                tv_phone = (TextView) view.findViewById(R.id.tv_phone);
                tv_delivery = (TextView) view.findViewById(R.id.tv_delivery);


                layout_numberChoice = (NumberChoiceLayout) view.findViewById(R.id.layout_numberChoice);
                tv_goodName = (TextView) view.findViewById(R.id.tv_goodName);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_totalPrice = (TextView) view.findViewById(R.id.tv_totalPrice);
                tv_allPrice = (TextView) view.findViewById(R.id.tv_allPrice);

                view.findViewById(R.id.layout_song).setOnClickListener(this);

                tv_shopName = (TextView) view.findViewById(R.id.tv_shopName);
                img_goodPic = (ImageView) view.findViewById(R.id.img_goodPic);
                tv_tip = (TextView) view.findViewById(R.id.tv_tip);

                // When there are no delivery options, a single blank DistributionItemVo is used so
                // that choiceDistribution is never null when runInUi sets the delivery text or
                // submit sends it.
                if (shopVo == null || shopVo.distributionList == null || shopVo.distributionList.size() == 0) {
                    choiceDistribution = new DistributionItemVo();
                    distributionList = new ArrayList<>();
                    distributionList.add(choiceDistribution);
                } else {
                    choiceDistribution = shopVo.distributionList.get(0);
                    distributionList = shopVo.distributionList;
                }
                break;
        }
        return null;
    }

    /**
     * The delivery option sent with the order, and distributionList holds the options it was
     * picked from.
     */
    private DistributionItemVo choiceDistribution;
    private List<DistributionItemVo> distributionList;

    private void submit() {
        // The address comes from the loaded list or from onActivityResult, and it is still null
        // while neither has supplied one.
        if (choiceAddress == null) {
            DialogUtil.showOKDialog(getActivitySafety(), "请选择地址!");
            return;
        }

        // The order request is only sent from the dialog's click handler, and its outcome arrives
        // in this fragment's onSuccess or onFail because the fragment passes itself as the
        // callback.
        DialogUtil.showYNDialog(getActivitySafety(), "确认要兑换?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NetApi.confirmOrderWithWineCoin(ConfirmExchangeOrderFragment.this, shopVo, exchangeItemVo.goodsId
                        , count, choiceDistribution, goodVo, choiceAddress, ConfirmExchangeOrderFragment.this);
            }
        });
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // The title text changes a laid-out view, which only the main thread may do.
                new TitleUtil(view).set_left_click(this).setTitle("兑换");
                ShopCartNetApi.getPayment(this);
                view.findViewById(R.id.btn_confirm).setOnClickListener(this);
                view.findViewById(R.id.layout_choiceAddr).setOnClickListener(this);

                layout_numberChoice.setNumber(count);
                layout_numberChoice.setOnNumberChangeListener(this);

                tv_goodName.setText(goodVo.goodsName);


                // The unit price shows goodsPrice when it has text, and otherwise the numeric
                // fineWine value.
                if (TextUtils.isEmpty(goodVo.goodsPrice)) {
                    tv_price.setText(goodVo.fineWine + "");
                } else {
                    tv_price.setText(goodVo.goodsPrice);
                }
                tv_tip.setText(String.format("共%d件商品 合计美酒币:", 1));
                // Both totals are fineWine times count, so a fineWine of 50 and a count of 3 show
                // "150".
                tv_allPrice.setText(goodVo.fineWine * count + "");
                tv_totalPrice.setText(goodVo.fineWine * count + "");
                tv_delivery.setText(choiceDistribution.name);
                if (shopVo != null) {
                    tv_shopName.setText(shopVo.businessesName);
                }
                Glide.with(getActivitySafety()).load(AppApi.buildImageUrlGood(exchangeItemVo.goodsImage)).into(img_goodPic);

                // Loads the saved addresses and preselects one, so the user can submit without
                // opening the address picker.
                NetApi.getAddressListEntity(this, true, new NetCallback<BaseJson<Map<String, List<AddressInfoEntity>>>>() {
                    @Override
                    public void onSuccess(String flag, BaseJson<Map<String, List<AddressInfoEntity>>> object) {
                        if (NetCheckUtil.check(getActivitySafety(), object)) {
                            List<AddressInfoEntity> addresslist = object.data.get("Addresses");
                            AddressInfoEntity defEntity = null;
                            if (addresslist != null && addresslist.size() != 0) {
                                // The loop does not stop at the first match, so when several
                                // entries are marked "1", the last one wins.
                                for (AddressInfoEntity infoEntity : addresslist) {
                                    if ("1".equals(infoEntity.defaultAddress)) {
                                        defEntity = infoEntity;
                                    }
                                }

                                // If no entry is marked as default, the first address is used.
                                if (defEntity == null) {
                                    defEntity = addresslist.get(0);
                                }

                                choiceAddress = defEntity;

                                // With a missing or empty list, choiceAddress keeps its value and
                                // the address views are left unchanged.
                                resetAddrInfo();
                            }
                        }
                    }

                    @Override
                    public void onFail(String flag, int code, Exception e) {
                        // On failure only an error dialog is shown, and the user can still pick an
                        // address by hand.
                        DialogUtil.showNetErrorDialog(getActivitySafety());
                    }

                });

                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            submit();
        } else if (id == R.id.layout_choiceAddr) {
            fragmentLoder.loadFragment(new ChoiceAddressFragment());
        } else if (id == R.id.layout_song) {
            // The popup lists shopVo's own delivery options, so it cannot open without a shop.
            if (shopVo == null) {
                DialogUtil.showOKDialog(getActivitySafety(), "无数据!");
                return;
            }
            PopupWindow popupWindow = ViewApi.createDeliveryChoicePopupWindow(getActivitySafety(),
                    shopVo.distributionList, deliveryChoiceIndex, this);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onAction(String tag, Object... arg) {
        if ("deliveryChoice".equals(tag)) {
            // arg[0] is unboxed as the chosen position in shopVo.distributionList, and both the
            // stored index and the chosen option follow it.
            int index = (int) arg[0];
            deliveryChoiceIndex = index;
            choiceDistribution = shopVo.distributionList.get(index);
            tv_delivery.setText(shopVo.distributionList.get(index).name);
        }
    }

    private AddressInfoEntity choiceAddress;

    private void resetAddrInfo() {
        if (choiceAddress != null) {
            // The parts are joined with no separator, so a province "A", a city "B", an area "C"
            // and an address "D" show as "ABCD".
            String address = choiceAddress.province + choiceAddress.city + choiceAddress.area
                    + choiceAddress.address;
            tv_address.setText(address);

            tv_name.setText(choiceAddress.name);
            tv_phone.setText(choiceAddress.tel_phone);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 140 carries the new address in the "data" extra, and any other code is only
        // passed to the superclass.
        if (requestCode == 140) {
            choiceAddress = data.getParcelableExtra("data");

            // The text refresh is handed to postRunable instead of running inline, after
            // choiceAddress has already been replaced.
            postRunable(new Runnable() {
                @Override
                public void run() {
                    resetAddrInfo();
                }
            });
        }
    }

    @Override
    public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            // On a passing check, message 151 is pushed with an empty Intent to the sub-fragments,
            // and then the server's message is shown in a dialog whose button closes this
            // fragment.
            fragmentLoder.pushMsgToSubFragments(false, 151, new Intent());

            DialogUtil.showOKDialog(getActivitySafety(), object.message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        // The progress dialog is closed first so it does not stay open under the error dialog.
        DialogUtil.closeProgressDialog();
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }

    @Override
    public void onChange(View view, int num) {
        // Both totals are recomputed from the new quantity, for example a fineWine of 20 at 4
        // items gives "80".
        count = num;
        tv_allPrice.setText(goodVo.fineWine * count + "");
        tv_totalPrice.setText(goodVo.fineWine * count + "");
    }
}
