/*
 * Receives push SDK callbacks. Only a new client id has an effect: it marks PushHub's channel
 * SUCCESS, stores the id as its token and uploads it. The other callbacks only log or do nothing.
 */
package com.melnorix.talkmessage.messagepush.igexin;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.melnorix.talkmessage.messagepush.PushHub;
import com.melnorix.talkmessage.messagepush.PushStatus;

public class MelnoRixIgeLgeXinPush extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e("MelnoRixIgeLgeXinPush", "onReceiveServicePid =" + pid);
    }

    /**
     * Transmitted message data is received and discarded, so no payload reaches the app through
     * this path.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {// 收到新token
        Log.e("GTIntentService", "MelnoRixIgeXinPush onReceiveClientId -> clientid = " + clientid);
        // setToken must run before uploadToken, because the upload reads the stored token and
        // skips when it is empty.
        PushHub.getInstance().setStatus(PushStatus.SUCCESS);
        PushHub.getInstance().setToken(clientid);
        PushHub.getInstance().uploadToken();
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e("MelnoRixIgeLgeXinPush", "onReceiveOnlineState");
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.e("MelnoRixIgeLgeXinPush", "onReceiveCommandResult");
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.e("MelnoRixIgeLgeXinPush", "onNotificationMessageClicked" + context.getClass().getSimpleName());
    }

    // 通知
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.e("MelnoRixIgeLgeXinPush", "onNotificationMessageArrived");
    }
}
