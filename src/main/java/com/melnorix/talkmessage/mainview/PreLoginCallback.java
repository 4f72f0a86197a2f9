/*
 * Logs whether the one-tap-login pre-login started by the application succeeded or failed, and
 * does nothing else with either result.
 */
package com.melnorix.talkmessage.mainview;

import app.log.AsyncLog;

import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;

class PreLoginCallback implements GyCallBack {
    /**
     * The application argument is not kept.
     */
    PreLoginCallback(ShanliaoApplication application)
    {

    }

    public void onFailed(GYResponse uniAuthErrorBean){
        AsyncLog.info("application 一键登录预登录失败");
    }

    public void onSuccess(GYResponse gyResponse){
        AsyncLog.info("application 一键登录预登录成功");
    }
}
