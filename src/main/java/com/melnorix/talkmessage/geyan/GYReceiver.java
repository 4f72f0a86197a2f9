/*
 * Receives callbacks from the gysdk message receiver and only logs them through AsyncLog: the uid
 * when it arrives, the initialization result and an error response's message. Nothing is stored or
 * forwarded.
 */
package com.melnorix.talkmessage.geyan;

import android.content.Context;

import app.log.AsyncLog;

import com.g.gysdk.GYResponse;
import com.g.gysdk.GyMessageReceiver;

/**
 * 回调
 */
public class GYReceiver extends GyMessageReceiver {


    @Override
    public void onGyUidReceived(Context context, String s) {
        AsyncLog.info("GYReceiver sdk onGyUidReceived " + s);
    }

    @Override
    public void onInit(Context context, boolean b) {
        AsyncLog.info("GYReceiver sdk 初始化结果 " + b);
    }

    @Override
    public void onError(Context context, GYResponse gyResponse) {
        AsyncLog.info("GYReceiver sdk 错误返回 " + gyResponse.getMsg());
    }
}
