// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the Alipay app, SDK and servers are not
// available here): no payment is made, so pay() answers unpaid (status 6001, the user cancelled)
// unless a test has called setNextResultForTest. The app never calls that method.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

/**
 * pay returns at once and shows nothing, whereas the SDK's pay blocks while the user pays in
 * Alipay.
 */
public class PayTask {
    private static final AtomicReference<String> nextStatus = new AtomicReference<>();

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the next pay() call (one call only) answers with this resultStatus, e.g.
     * "9000" for paid or "8000" for pending; later calls answer unpaid again.
     */
    public static void setNextResultForTest(String resultStatus) {
        nextStatus.set(resultStatus);
    }

    /**
     * Answers in the SDK's form resultStatus={..};memo={..};result={..}. On "9000" the result
     * carries the order info.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String status = nextStatus.getAndSet(null);
        if (status == null) {
            return "resultStatus={6001};memo={用户取消};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={"
                + ("9000".equals(status) ? orderInfo : "") + "}";
    }
}
