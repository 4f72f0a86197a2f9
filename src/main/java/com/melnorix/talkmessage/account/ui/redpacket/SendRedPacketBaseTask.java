package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Context;

import app.cache.ActivityRunnable;

/**
 * Runs on the main thread once loadConfig has read the limits and hints: shows the first hint.
 */
class SendRedPacketBaseTask extends ActivityRunnable {
    final SendRedPacketBaseActivity activity;

    SendRedPacketBaseTask(SendRedPacketBaseActivity activity, Context ctx) {
        super(ctx);
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setDefaultHint();
    }
}
