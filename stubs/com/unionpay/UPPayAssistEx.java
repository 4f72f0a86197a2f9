// Stand-in for the UnionPay payment control (not available): no payment app starts, nothing is
// paid and no result arrives.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    /** -1: the payment control is not installed. */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return -1;
    }
}
