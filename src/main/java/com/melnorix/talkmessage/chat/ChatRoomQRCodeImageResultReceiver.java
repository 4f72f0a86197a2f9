/*
 * Receives a broadcast carrying a scanned QR code result and passes that text to UrlRouter
 * together with the Activity given at construction. Broadcasts that arrive once that Activity is
 * finishing, or that carry no result, are dropped.
 */
package com.melnorix.talkmessage.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.collect.StringUtils;
import lib.ui.base.util.ActivityUtils;

import com.melnorix.talkmessage.setting.myself.deeplink.UrlRouter;

public class ChatRoomQRCodeImageResultReceiver extends BroadcastReceiver {

    private Activity activity;

    public ChatRoomQRCodeImageResultReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver can outlive its Activity, so this check comes before anything else and
        // before the extra is read.
        if (ActivityUtils.isFinishing(activity) || intent == null) {
            return;
        }
        String result = intent.getStringExtra("QRCODE_RESULT");
        if (StringUtils.isEmpty(result)) {
            return;
        }
        UrlRouter.getInstance().handleUrl(activity, result, true);
    }
}
