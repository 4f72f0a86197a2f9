package com.melnorix.talkmessage.account.ui.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

import java.util.Map;

/**
 * The wallet balance last read, and the payment apps an order is handed to: Alipay (the answer
 * map is read by AlipayPayResult) and UnionPay (its answer comes back to the activity).
 */
public final class BalanceCache {

    /** The balance last read from the wallet, in yuan. */
    public static double balance;

    private BalanceCache() {
    }

    /** Pays the order string with Alipay; blocks, so call it off the main thread. */
    public static Map<String, String> requestPayment(Activity activity, String orderInfo) {
        return new PayTask(activity).payV2(orderInfo, true);
    }

    /** Hands the trade number to UnionPay, in production mode ("00"). */
    public static void startUnionPay(Activity activity, String tradeNumber) {
        UPPayAssistEx.startPay(activity, null, null, tradeNumber, "00");
    }

    /** The app payment response inside Alipay's result text, or the text itself. */
    public static String parseResult(String resultInfo) {
        try {
            JSONObject response = new JSONObject(resultInfo).optJSONObject("alipay_trade_app_pay_response");
            return response != null ? response.toString() : resultInfo;
        } catch (Exception e) {
            return resultInfo;
        }
    }
}
