/*
 * Shows an order-confirmation screen for the shop-cart entries passed in the arguments, then
 * submits the order and pays it by balance password or Alipay. The "init" steps bind views and
 * fetch payment data, then start "initData", which keeps only selected goods and sums the total;
 * the UI part of "initData" fills prices, picks a default delivery method and loads the default
 * address. Popups share the single window field: the pay-choice popup sets pay_type and
 * paymentCode, btn_commit submits the order, onSuccess stores the returned order ids, and then
 * either the password popup leads to PayOrder or the first order goes to aliPay. choiceAddress,
 * choiceDistribution and totalPrice set earlier are what submitOrder sends.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orange.applib.util.KeyboradUtil;
import com.orange.applib.util.StringUtil;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.app.AppApi;
import com.orange.plugapi.app.ViewApi;
import com.orange.plugapi.net.NetApi;
import com.orange.plugapi.net.ShopCartNetApi;
import com.orange.pluglib.base.PlugPayFragment;
import com.orange.pluglib.entity.AddressInfoEntity;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.entity.DistributionItemVo;
import com.orange.pluglib.entity.GoodItemVo;
import com.orange.pluglib.entity.OrderIdVo;
import com.orange.pluglib.entity.ShopCartVo;
import com.orange.pluglib.impl.OnActionListener;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.Logutil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.adapter.ConfirmGoodOrderShopAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 确认订单界面
 */
public class ConfirmGoodOrderFragment extends PlugPayFragment
        implements View.OnClickListener, NetCallback<String>,OnActionListener {

    /**
     * Created in the threaded "init" step but only attached to listView after "initData" has
     * filled it.
     */
    private ConfirmGoodOrderShopAdapter adapter;
    private ListView listView;
    /**
     * Working copy of the cart entries; after "initData" each entry holds only its selected goods.
     */
    private List<ShopCartVo> list;
    private TextView tv_allPrice;
    private TextView tv_totalPrice;
    /**
     * Sum of num × sell price over selected goods; also sent as the order total.
     */
    private double totalPrice;
    private TextView tv_name;
    private TextView tv_address;
    private TextView tv_phone;
    private TextView tv_deliveryType;
    /**
     * Also decides what onSuccess does after submit: 1 opens the password popup, 2 starts Alipay.
     */
    private int pay_type = 1;//1:余额  2：支付宝 3：微信
    /**
     * Shared by the pay-choice, delivery-choice and password popups; each new popup replaces the
     * reference, so the layout_* and btn_* handlers act on whichever popup was shown last.
     */
    private PopupWindow window;
    private String paymentCode;
    private TextView tv_tip;
    /**
     * Index into distributionList of the chosen delivery method; starts at 0, matching the default
     * pick in "initData".
     */
    private int deliveryChoiceIndex;
    private AddressInfoEntity choiceAddress;
    private List<DistributionItemVo> distributionList;
    /**
     * Number of distinct good ids selected, not the summed quantity.
     */
    private int totalGoodCount;
    private DistributionItemVo choiceDistribution;
    private List<OrderIdVo> orderIdList = new ArrayList<>();

    /**
     * The list travels as parcelables under the "data" key, which "initData" reads back.
     */
    public static ConfirmGoodOrderFragment newInstance(ArrayList<ShopCartVo> shopCartVoList) {
        ConfirmGoodOrderFragment fragment = new ConfirmGoodOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", shopCartVoList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confimgoodorder, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 140 returns the chosen address under the "data" extra; the view update is
        // posted rather than done inline.
        if (requestCode == 140) {
            choiceAddress = data.getParcelableExtra("data");
            postRunable(new Runnable() {
                @Override
                public void run() {
                    resetAddrInfo();
                }
            });
        }else if (requestCode == 678){
            // Request code 678 gets the same success dialog as a balance payment: confirming it
            // removes the cart fragment and closes this one.
            DialogUtil.showOKDialog(getActivitySafety(), false, "支付成功!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fragmentLoder.removeFragment(ShopCartFragment.class);
                    finish();
                }
            });
        }
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                pay_type=1;
                paymentCode=AppApi.getPaymentCode(pay_type);
                view.findViewById(R.id.btn_confirm).setOnClickListener(this);
                view.findViewById(R.id.layout_choiceAddr).setOnClickListener(this);
                view.findViewById(R.id.layout_song).setOnClickListener(this);
                listView = (ListView) view.findViewById(R.id.listView);
                adapter = new ConfirmGoodOrderShopAdapter(getActivitySafety());
                tv_allPrice = (TextView) view.findViewById(R.id.tv_allPrice);
                tv_totalPrice = (TextView) view.findViewById(R.id.tv_totalPrice);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_address = (TextView) view.findViewById(R.id.tv_address);
                tv_phone = (TextView) view.findViewById(R.id.tv_phone);
                tv_tip = (TextView) view.findViewById(R.id.tv_tip);
                break;
            case "initData":
                // Round-tripping through JSON builds fresh ShopCartVo objects, so the removals and
                // goodsPrice writes below touch copies, not the objects in the arguments.
                list = getArguments().getParcelableArrayList("data");
                Logutil.showlog("getArguments:"+JSONObject.toJSONString(list));
                String noCopyJson = JSONObject.toJSONString(list);
                list = JSONObject.parseArray(noCopyJson, ShopCartVo.class);
                List<Integer> goodIds = new ArrayList<>();
                if (list != null && list.size() != 0) {
                    for (ShopCartVo vo : list) {
                        // Shops with no goods are skipped and stay in the list unchanged.
                        if (vo.goodsList == null || vo.goodsList.size() == 0){
                            continue;
                        }
                        // Unselected goods are collected first and removed after the loop, because
                        // removing while iterating goodsList would throw
                        // ConcurrentModificationException.
                        ArrayList<GoodItemVo> removeList=new ArrayList<>();
                        for (GoodItemVo goodItemVo : vo.goodsList) {
                            if (!goodItemVo.isSelect) {
                                removeList.add(goodItemVo);
                                continue;
                            }
                            double sellPrice = goodItemVo.getSellPrice();
                            goodItemVo.goodsPrice=sellPrice+"";
                            // E.g. a good with num 2 at 9.5 and one with num 1 at 0.0 add 19.0.
                            totalPrice += (goodItemVo.num * sellPrice);
                            // A good id met in two shops, or with num 3, still counts once.
                            if(!goodIds.contains(goodItemVo.id))goodIds.add(goodItemVo.id);
                        }
                        vo.goodsList.removeAll(removeList);
                    }
                }
                totalGoodCount=goodIds.size();
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                // Starts the "initData" step, whose UI part runs only after the list has been
                // filtered and summed.
                UiThread.init(getContext()).setFlag("initData").start(this);
                new TitleUtil(view).set_left_click(this)
                        .setTitle("确认订单");
                ShopCartNetApi.getPayment(this);
                break;
            case "initData":
                tv_allPrice.setText(""+ StringUtil.parseMoney(totalPrice));
                tv_totalPrice.setText(""+StringUtil.parseMoney(totalPrice));
                tv_tip.setText(String.format("共%d件商品 合计余额:",totalGoodCount));
                adapter.setData(list);
                // Only the first shop's delivery options are offered; with none, a single blank
                // DistributionItemVo stands in so choiceDistribution is never null at submit.
                if (list == null || list.size() == 0 || list.get(0).distributionList==null || list.get(0).distributionList.size()==0) {
                    distributionList=new ArrayList<>();
                    choiceDistribution=new DistributionItemVo();
                    distributionList.add(choiceDistribution);
                    }else{
                    distributionList=list.get(0).distributionList;
                    choiceDistribution=list.get(0).distributionList.get(0);
                }
                listView.setAdapter(adapter);
                // A missing or empty address list leaves choiceAddress and the address views
                // untouched.
                NetApi.getAddressListEntity(this, true, new NetCallback<BaseJson<Map<String, List<AddressInfoEntity>>>>() {
                    @Override
                    public void onSuccess(String flag, BaseJson<Map<String, List<AddressInfoEntity>>> object) {
                        if (NetCheckUtil.check(getActivitySafety(), object)) {
                            List<AddressInfoEntity> addresslist = object.data.get("Addresses");
                            if (addresslist == null || addresslist.size() == 0) return;
                            AddressInfoEntity defEntity = null;
                            for (AddressInfoEntity infoEntity : addresslist) {
                                // No break, so with several entries marked "1" the last one wins;
                                // with none, the first address is used.
                                if ("1".equals(infoEntity.defaultAddress)) defEntity = infoEntity;
                            }
                            if (defEntity == null) defEntity = addresslist.get(0);
                            choiceAddress = defEntity;
                            resetAddrInfo();
                        }
                    }

                    @Override
                    public void onFail(String flag, int code, Exception e) {
                        DialogUtil.showNetErrorDialog(getActivitySafety());
                    }
                });
                break;
        }

    }

    /**
     * Requires choiceAddress to be set; the parts are joined with no separator.
     */
    private void resetAddrInfo() {
        String address = choiceAddress.province + choiceAddress.city + choiceAddress.area + choiceAddress.address;
        // submitOrder reads the name, address and phone back from these views, so what is shown is
        // what is sent.
        tv_address.setText(address);
        tv_name.setText(choiceAddress.name);
        tv_phone.setText(choiceAddress.tel_phone);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.onBackPressed();
        } else if (id == R.id.btn_confirm) {
            // Closes any popup still open; an exception from dismiss is ignored so a new
            // pay-choice popup can still be shown.
            if (window != null) {
                try {
                    window.dismiss();
                } catch (Exception e) {
                }
            }
            // This fragment listens to the popup's clicks, which arrive here as layout_balance,
            // layout_alipay, layout_wechat and btn_commit.
            window = ViewApi.createPayChoicePopupWindow(getActivitySafety(), this);
            window.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        } else if (id == R.id.layout_choiceAddr) {
            fragmentLoder.loadFragment(new ChoiceAddressFragment());
        } else if (id == R.id.layout_balance) {
            pay_type=1;
            // The three radio buttons are set by hand so only the chosen one stays checked.
            paymentCode=AppApi.getPaymentCode(pay_type);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_balance)).setChecked(true);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_alipay)).setChecked(false);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_wechat)).setChecked(false);
        } else if (id == R.id.layout_alipay) {
            pay_type=2;
            paymentCode=AppApi.getPaymentCode(pay_type);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_balance)).setChecked(false);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_alipay)).setChecked(true);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_wechat)).setChecked(false);
        } else if (id == R.id.layout_wechat) {
            pay_type=3;
            paymentCode=AppApi.getPaymentCode(pay_type);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_balance)).setChecked(false);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_alipay)).setChecked(false);
            ((RadioButton) window.getContentView().findViewById(R.id.rb_wechat)).setChecked(true);
        } else if (id == R.id.btn_commit) {
            // WeChat (type 3) stops here; the order is not submitted and the popup stays open.
            if (pay_type == 3){
                DialogUtil.showToast(getActivity(),"暂不支持该支付方式");
            }else {
                // The delivery id fills two parameters. The total is sent as the double's string
                // form, e.g. "19.0". The goods of every shop go in one list; the server makes one
                // order per shop.
                List<GoodItemVo> goodsList = new ArrayList<>();
                for (ShopCartVo vo : list) if (vo.goodsList != null) goodsList.addAll(vo.goodsList);
                NetApi.submitOrder(this, choiceDistribution.distributeId, choiceDistribution.freight,
                        tv_name.getText().toString(), tv_address.getText().toString(), tv_phone.getText().toString(),
                        goodsList, choiceDistribution.distributeId, totalPrice + "", paymentCode, this);
                // The reply arrives in this class's onSuccess, which parses the order ids and
                // opens the next payment step.
                window.dismiss();
            }

        } else if (id == R.id.btn_pay) {
            // The field belongs to the password popup shown after a balance order was submitted.
            String pwd = ((EditText) window.getContentView().findViewById(R.id.et_pwd)).getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                DialogUtil.showToast(getActivity(), "请输入支付密码");
            } else {
                // The keyboard is hidden only when the window's soft input mode is unspecified.
                if(getActivity().getWindow().getAttributes().softInputMode== WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){
                    KeyboradUtil.hideSoftKeyboard(getActivity());
                }
                window.dismiss();
                PayOrder(pwd);
            }
        } else if (id == R.id.layout_song) {
            // The delivery popup needs the first shop's options, so an empty list shows a message
            // instead.
            if (list == null || list.size() == 0) {
                DialogUtil.showOKDialog(getActivitySafety(), "无数据!");
                return;
            }
            // The current index is passed so the popup can mark the current choice; a new choice
            // returns through onAction with tag "deliveryChoice".
            window = ViewApi.createDeliveryChoicePopupWindow(getActivitySafety(), list.get(0).distributionList, deliveryChoiceIndex, this);
            window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }

    }
    @Override
    public void onAction(String tag, Object... arg) {
        if ("deliveryChoice".equals(tag)) {
            if (tv_deliveryType==null){
                tv_deliveryType=(TextView) view.findViewById(R.id.tv_deliveryType);
            }
            // arg[0] is the chosen index into distributionList. The label view is looked up on
            // first use. The chosen method is the one submitOrder sends.
            deliveryChoiceIndex = (int) arg[0];
            choiceDistribution = distributionList.get(deliveryChoiceIndex);
            tv_deliveryType.setText(distributionList.get(deliveryChoiceIndex).name);
        }
    }
    @Override
    public void onSuccess(String flag, String object) {
        // Handles the submitOrder reply; the "data" array holds one OrderIdVo per created order.
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            DialogUtil.showToast(getActivity(), "提交订单成功");
            JSONArray js = JSONObject.parseObject(object).getJSONArray("data");
            orderIdList = JSONArray.parseArray(js.toString(), OrderIdVo.class);
            if (pay_type == 1) {
                // Balance payment continues when btn_pay on this popup calls PayOrder with the
                // entered password.
                window = ViewApi.createPayPasswordPopupWindow(getActivitySafety(),this);
                window.showAtLocation(view,  Gravity.CENTER, 0, 0);
            }
            if (pay_type == 2) {
                if (orderIdList == null || orderIdList.size() == 0){
                    DialogUtil.showToast(getActivitySafety(), "没有订单信息!");
                    return;
                }
                // Only the first order's data goes to aliPay.
                OrderIdVo vo = orderIdList.get(0);
                aliPay(vo.data);
            }
        }

    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        DialogUtil.showNetErrorDialog(getActivity());
    }

    /**
     * Sends the password with every order id, serialized as one JSON array string; an empty order
     * list stops before any request.
     */
    public void PayOrder(String pwd) {
        if(orderIdList == null || orderIdList.size()==0){
            DialogUtil.showToast(getActivity(), "支付失败，订单信息为空！");
            return;
        }
        String orderId = JSON.toJSONString(orderIdList);
        NetApi.PayOrder(this, false,
                pwd,
                orderId,
                new NetCallback<String>() {
                    @Override
                    public void onSuccess(String flag, String object) {
                        if (NetCheckUtil.check(getActivitySafety(), object)) {
                            DialogUtil.showOKDialog(getActivitySafety(), "支付成功!",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    fragmentLoder.removeFragment(ShopCartFragment.class);
                                    finish();
                                }
                            });
                            // After a balance payment, message 152 with an empty Intent is pushed
                            // to sub-fragments.
                            if(pay_type==1){
                                fragmentLoder.pushMsgToSubFragments(false,152,new Intent());
                            }
                        } else {
                            // When the server rejects the payment, the password popup opens again
                            // so the user can retry.
                            window = ViewApi.createPayPasswordPopupWindow(getActivitySafety(),ConfirmGoodOrderFragment.this);
                            window.showAtLocation(view,  Gravity.CENTER, 0, 0);
                        }
                    }

                    @Override
                    public void onFail(String flag, int code, Exception e) {
                        DialogUtil.showNetErrorDialog(getActivity());
                    }
                });
    }


}
