// Stand-in for the GeYan one-click sign-in SDK (not available from a registry): the receiver of
// the SDK's broadcasts. Without the SDK nothing is broadcast, so the callbacks are never called.
package com.g.gysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GyMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onGyUidReceived(Context context, String gyUid);

    public abstract void onInit(Context context, boolean success);

    public abstract void onError(Context context, GYResponse response);
}
