/*
 * Turns share-result broadcasts into calls on a caller-supplied ShareCallback. The constructor
 * stores the context and callback, rejects a null callback, then registers the receiver for the
 * share broadcast action through the app-wide BroadcastHelper. release unregisters that receiver
 * and clears all three references, so it belongs at the end of the owner's lifetime.
 */
package com.melnorix.talkmessage.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import app.broadcast.BroadcastHelper;

public class ShareManager {

    public enum ShareTarget {
        WE_CHAT,
        WE_MOMENT,
        WEI_BO,
        QQ,
        QZone
    }

    public interface ShareCallback {
        void onShareSucceeded(ShareTarget shareTarget);
        void onShareFailed(ShareTarget shareTarget, Object... params);
    }

    private Context context;
    private ShareCallback callback;
    /**
     * Reads the target and the result string from the broadcast. The result is matched ignoring
     * case, so "SUCCESS" or "Failure" count; any other value, or a missing one, calls neither
     * callback method.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ShareTarget shareTarget = (ShareTarget) intent.getSerializableExtra("INTENT_KEY_SHARE_TYPE");
            String shareResult = intent.getStringExtra("INTENT_KEY_SHARE_RESULT");
            if ("success".equalsIgnoreCase(shareResult)) {
                callback.onShareSucceeded(shareTarget);
            } else if ("failure".equalsIgnoreCase(shareResult)) {
                // Failures are reported with no extra params, so the callback receives an empty
                // varargs array.
                callback.onShareFailed(shareTarget);
            }
        }
    };

    public ShareManager(Context context, ShareCallback callback) {
        this.context = context;
        this.callback = callback;

        // Checked before registering, so a rejected manager never leaves a receiver registered.
        if (this.callback == null) {
            throw new NullPointerException("The share callback must not be null.");
        }

        // 注册分享事件广播接收器
        BroadcastHelper.getInstance().registerReceiver(shareReceiver,
                new IntentFilter("ACTION_WECHAT_SHARE_BROADCAST"));
    }

    public void shareImage(Bitmap bitmap, boolean shareWeiBo) {
        if (!isValid(shareWeiBo)) {
            return;
        }
    }

    public void shareWebPage(String title, String desc, String imagePath,
                             String imageThumbPath, Bitmap imageThumb, boolean shareWeiBo) {
    }

    public void release() {
        BroadcastHelper.getInstance().unregisterReceiver(shareReceiver);

        if (shareReceiver != null) {
            shareReceiver = null;
        }

        if (context != null) {
            context = null;
        }

        if (callback != null) {
            callback = null;
        }
    }

    private boolean isValid(boolean shareWeiBo) {
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
