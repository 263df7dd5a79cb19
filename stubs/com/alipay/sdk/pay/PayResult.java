// Stand-in for the Alipay demo's com.alipay.sdk.pay.PayResult (not available here): reads the
// string PayTask.pay returns, resultStatus={..};memo={..};result={..}.
package com.alipay.sdk.pay;

/**
 * Keeps resultStatus and result from the pay answer and skips memo and malformed fields; a null
 * input leaves both null.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String raw) {
        if (raw == null) {
            return;
        }
        // Split only at a ';' that starts the next field, so values may hold ';'.
        for (String part : raw.split(";(?=(resultStatus|memo|result)=\\{)")) {
            int open = part.indexOf("={");
            int close = part.lastIndexOf('}');
            if (open < 0 || close < open) {
                continue;
            }
            String key = part.substring(0, open);
            String value = part.substring(open + 2, close);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
    }

    /** "9000" paid, "8000" being confirmed, anything else not paid; null if absent. */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
