package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's pay entry (a billing service, not served here). payV2 keeps the
 * order it was given in {@link #lastOrder} and answers {@link #resultStatus}, which is "6001"
 * (the user cancelled) unless a test sets it; nothing is ever paid by itself.
 */
public class PayTask {

    /** The status the next payV2 answers; "6001" = cancelled. */
    public static volatile String resultStatus = "6001";

    /** The last order string handed to payV2. */
    public static volatile String lastOrder;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // No Alipay pay page is shown, unlike the real payV2; this returns the preset status.
        lastOrder = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
