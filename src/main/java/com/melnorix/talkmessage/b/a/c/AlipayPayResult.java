package com.melnorix.talkmessage.b.a.c;

import java.util.Map;

/**
 * The answer of the Alipay payment SDK (PayTask.payV2): resultStatus ("9000" paid, "8000"
 * waiting, "6001" cancelled, "6002" network error, else failed), result and memo.
 */
public final class AlipayPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if ("resultStatus".equals(entry.getKey())) {
                resultStatus = entry.getValue();
            } else if ("result".equals(entry.getKey())) {
                result = entry.getValue();
            } else if ("memo".equals(entry.getKey())) {
                memo = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
