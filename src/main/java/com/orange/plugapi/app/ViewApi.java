/*
 * Builds the app's popup windows. Each factory method first dismisses whatever popup is still held
 * in the shared static mPopupWindow. It then inflates or constructs its content view, wires click
 * handlers to the caller's listener, and passes the view to createPopupWindow. That method makes a
 * focusable, outside-touch-dismissable window and stores it back into mPopupWindow. Because one
 * field is shared, click handlers that call mPopupWindow.dismiss() close whichever window is
 * current at click time. List choosers size the window from DensityUtil.getWindowsSize, capping
 * height at half of the reported height.
 */
package com.orange.plugapi.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.orange.applib.util.DensityUtil;
import com.orange.applib.util.PLog;
import com.orange.plugapi.other.BranchChoiceView;
import com.orange.plugapi.other.ShopChooiceView;
import com.orange.pluglib.adapter.BranchChoiceAdapter;
import com.orange.pluglib.adapter.DeliveryChoiceAdapter;
import com.orange.pluglib.adapter.StringListPopChoiceAdapter;
import com.orange.pluglib.entity.DistributionItemVo;
import com.orange.pluglib.entity.ExchangeShopVo;
import com.orange.pluglib.entity.KVString;
import com.orange.pluglib.impl.OnActionListener;
import com.orange.pluglib.impl.OnItemViewClickListener;
import com.orgena.plugapi.R;

import java.util.List;

public class ViewApi {


    /**
     * Holds the last window made by createPopupWindow. Every factory dismisses it before building
     * a new one, so a newly requested popup replaces one that is still open.
     */
    private static PopupWindow mPopupWindow;

    /**
     * Both dimensions wrap the content.
     */
    public static PopupWindow createPopupWindow(View popupView) {
        return createPopupWindow(popupView,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The third PopupWindow argument makes the window focusable. The dismiss listener resets the
     * host Activity's window alpha to 1, undoing any dimming applied through setBackgroundAlpha.
     * The new window overwrites mPopupWindow without dismissing the previous reference.
     */
    public static PopupWindow createPopupWindow(final View popupView,int w ,int h) {
        mPopupWindow = new PopupWindow(popupView,
                w,h, true);
        // 设置PopupWindow外部区域是否可触摸
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable, even one built from a null bitmap, is set so that outside touches
        // can dismiss the window on platform versions that need a background for that.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(popupView.getResources(), (Bitmap) null));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only an Activity context has a window whose alpha can be reset; other contexts
                // are skipped.
                if (popupView.getContext() instanceof Activity)
                    setBackgroundAlpha((Activity) popupView.getContext(), 1f);
            }
        });

        return mPopupWindow;
    }

    /**
     * Alpha runs from 0 (transparent) to 1 (opaque). The edited attributes must be set back on the
     * window before the change takes effect.
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public static PopupWindow createCreateShopPopupWindow(Context context, final View.OnClickListener listener) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_createshop,
                null);

        // The whole inflated view is the click target. Any tap dismisses the popup first and then
        // hands the tapped view to the listener.
        popupView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mPopupWindow.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        return createPopupWindow(popupView);
    }

    public static PopupWindow createPayPasswordPopupWindow(Activity activity, final View.OnClickListener listener) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(activity).inflate(R.layout.pop_input_pwd,
                null);

        // The pay button only forwards the click. The popup stays open, so closing it is left to
        // the caller.
        popupView.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onClick(v);
            }
        });
        return createPopupWindow(popupView);
    }

    public static PopupWindow createPayChoicePopupWindow(Activity activity, final View.OnClickListener listener) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(activity).inflate(R.layout.pop_order_pay,
                null);

        // The commit button and the balance, Alipay and WeChat rows all forward to the same
        // listener without dismissing. The listener must tell them apart by the clicked view's id.
        popupView.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onClick(v);
            }
        });

        popupView.findViewById(R.id.layout_balance).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onClick(v);
            }
        });

        popupView.findViewById(R.id.layout_alipay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onClick(v);
            }
        });
        popupView.findViewById(R.id.layout_wechat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onClick(v);
            }
        });
        // Full width with content height, using the shared popup animation style.
        PopupWindow popupWindow = createPopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        return popupWindow;
    }

    /**
     *
     * @param defaultDelivery 要提前选中的
     */
    public static PopupWindow createDeliveryChoicePopupWindow(Activity activity, List<DistributionItemVo> deliveryTypes, int defaultDelivery, final OnActionListener listener) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(activity).inflate(R.layout.pop_deliverychoice,
                null);
        ListView listView = (ListView) popupView.findViewById(R.id.listView);
        // The adapter owns the selection state, starting from defaultDelivery. The commit handler
        // reads it back with getChoice() after dismissing and reports it under the action key
        // "deliveryChoice".
        final DeliveryChoiceAdapter adapter = new DeliveryChoiceAdapter(activity, defaultDelivery);
        adapter.setData(deliveryTypes);
        listView.setAdapter(adapter);
        // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size. The
        // measured height is read below to decide whether to cap the window.
        popupView.measure(0, 0);
        popupView.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if (listener != null)
                    listener.onAction("deliveryChoice",adapter.getChoice());
            }
        });
        PLog.d("width:" + popupView.getMeasuredWidth());
        PLog.d("height:" + popupView.getMeasuredHeight());
        PopupWindow popupWindow = createPopupWindow(popupView);
        int[] winSize = DensityUtil.getWindowsSize(popupView, 500, 500);
        popupWindow.setWidth(winSize[0]);
        // Height is capped at half of winSize[1]. For example, if winSize[1] is 1000 and the
        // content measures 620, the window gets 500. Content measuring 400 keeps WRAP_CONTENT.
        if (popupView.getMeasuredHeight() > winSize[1] / 2)
            popupWindow.setHeight(winSize[1] / 2);
        else
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        PopupWindow popupWindow1 = createPopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow1.setAnimationStyle(R.style.mypopwindow_anim_style);
        return popupWindow1;

    }

    /**
     * Same wiring as the order pay chooser, minus the balance row. Commit, Alipay and WeChat
     * clicks all reach one listener and leave the popup open.
     */
    public static PopupWindow createRechargePayChoicePopupWindow(Activity activity, final View.OnClickListener listener) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(activity).inflate(R.layout.pop_choice_pay,
                null);

        popupView.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onClick(v);
            }
        });

        popupView.findViewById(R.id.layout_alipay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onClick(v);
            }
        });
        popupView.findViewById(R.id.layout_wechat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onClick(v);
            }
        });
        PopupWindow popupWindow = createPopupWindow(popupView,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        return popupWindow;
    }

    public static PopupWindow createBuyWinePopupWindow(Context context, final View.OnClickListener listener) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_buywine,
                null);
        // Both buttons dismiss before forwarding. The listener tells them apart by the ids
        // pop_btn_public and pop_btn_wine.
        popupView.findViewById(R.id.pop_btn_public).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        popupView.findViewById(R.id.pop_btn_wine).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        return createPopupWindow(popupView);
    }

    public static PopupWindow createShopGoodChoicePopupWindow(Context context, final View.OnClickListener listener) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_goodshopchoice,
                null);
        // Both buttons dismiss before forwarding. The listener distinguishes shop from good by the
        // ids pop_btn_shop and pop_btn_good.
        popupView.findViewById(R.id.pop_btn_shop).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        popupView.findViewById(R.id.pop_btn_good).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        return createPopupWindow(popupView);
    }
    public static PopupWindow createWineSearchChoicePopupWindow(Activity context, List<KVString> choices, int defaultChoice, final OnItemViewClickListener listener) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_winesearch,
                null);
        ListView listView = (ListView) popupView.findViewById(R.id.listView);
        final StringListPopChoiceAdapter adapter = new StringListPopChoiceAdapter(context, defaultChoice);
        adapter.setData(choices);
        // Item clicks go from the adapter straight to the listener. Nothing here dismisses the
        // popup on selection.
        adapter.setOnItemViewClickListener(listener);
        listView.setAdapter(adapter);
        popupView.measure(0, 0);
        PLog.d("width:" + popupView.getMeasuredWidth());
        PLog.d("height:" + popupView.getMeasuredHeight());
        PopupWindow popupWindow = createPopupWindow(popupView);
        int[] winSize = DensityUtil.getWindowsSize(popupView, 500, 500);
        popupWindow.setWidth(winSize[0]);
        // Uses the same half-height cap as the delivery chooser. Content taller than winSize[1] /
        // 2 is limited to that height; shorter content wraps.
        if (popupView.getMeasuredHeight() > winSize[1] / 2)
            popupWindow.setHeight(winSize[1] / 2);
        else
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        return popupWindow;
    }

    public static PopupWindow createBranchChoicePopupWindow(Activity context, List<KVString> choices , int defaultChoice, final OnItemViewClickListener listener) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // The content is a BranchChoiceView constructed in code rather than inflated. Its listView
        // child is still looked up by id.
        BranchChoiceView popupView = new BranchChoiceView(context);
        ListView listView = (ListView) popupView.findViewById(R.id.listView);
        final BranchChoiceAdapter adapter = new BranchChoiceAdapter(context, defaultChoice);
        adapter.setData(choices);
        adapter.setOnItemViewClickListener(listener);
        listView.setAdapter(adapter);
        popupView.setChoiceText("A","B","C");

        PopupWindow popupWindow = createPopupWindow(popupView);
        int[] winSize = DensityUtil.getWindowsSize(popupView, 500, 500);
        popupWindow.setWidth(winSize[0]);
        // Unlike the other list choosers, height is always half of winSize[1], with no check
        // against the content's measured height.
        popupWindow.setHeight(winSize[1] /2);
        return popupWindow;
    }

    public static PopupWindow createShopChoicePopupWindow(Activity activity, int goodId, final OnItemViewClickListener listener, @Nullable List<ExchangeShopVo> defList) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        ShopChooiceView popupView = new ShopChooiceView(activity);
        // The window is created before startShow, because the view receives it along with goodId
        // and the optional defList, which may be null.
        PopupWindow popupWindow = createPopupWindow(popupView);
        popupView.startShow(popupWindow, goodId, defList);
        popupView.setOnItemViewClickListener(listener);
        popupView.measure(0, 0);
        int[] winSize = DensityUtil.getWindowsSize(popupView, 500, 500);
        // Width matches the parent, so winSize[0] is not used. Height is half of winSize[1].
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(winSize[1] / 2);

        return popupWindow;
    }
}
