/*
 * Adds a payment entry point to plugin fragments. aliPay runs the SDK's blocking PayTask.pay on a
 * new thread and posts the raw result string to mHandler as a what=1 message. The handler parses
 * the string with PayResult and shows a success, pending or failure toast. On success it also
 * pushes code 678 with an empty Intent to the sub-fragments of the hosting activity.
 */
package com.orange.pluglib.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.orange.applib.base.FragmentOnlySupportActivity;

/**
 * 支付宝调用的基类
 */

public abstract class PlugPayFragment extends PlugBaseFragment{

    /**
     * 调用支付宝的支付业务
     * @param payInfo 订单信息
     */
    public void aliPay(String payInfo) {
        // The anonymous Runnable captures payInfo, so the parameter must stay effectively final.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivitySafety());
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo,true);

                // The result goes through mHandler so the toasts and activity calls run on the
                // handler's thread instead of the pay thread. The no-argument Handler constructor
                // binds to the Looper of the thread that built this fragment.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Only what == 1 is handled; every other message reaches default and is dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivitySafety(), "支付成功", Toast.LENGTH_SHORT).show();
                        // 通知上层，678为支付成功的消息码
                        try {
                            // If the host is not a FragmentOnlySupportActivity, the cast throws
                            // and the empty catch absorbs it. The success toast has already shown,
                            // but no message is pushed.
                            FragmentOnlySupportActivity a = (FragmentOnlySupportActivity) getActivitySafety();
                            Intent ii = new Intent();
                            a.pushMsgToSubFragments(false, 678, ii);
                        }catch (Exception e) {}
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getActivitySafety(), "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(getActivitySafety(), "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };


}
