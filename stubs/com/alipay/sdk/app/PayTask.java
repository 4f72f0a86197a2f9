// Stand-in for the Alipay payment SDK (not available): no payment is made; every order answers
// unpaid (resultStatus 4000, "payment failed").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "No payment service here; the order stays unpaid.");
        return result;
    }
}
