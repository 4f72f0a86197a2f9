/*
 * Main-thread task that reports a failed group info fetch by passing the fetch_group_info_error
 * string to the activity's member count display.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Context;

import app.cache.ActivityRunnable;

import com.melnorix.talkmessage.R;

class SendGroupRedPacketFailTask extends ActivityRunnable {

    final SendGroupRedPacketActivity activity;

    SendGroupRedPacketFailTask(SendGroupRedPacketActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateMemberCount(R.string.fetch_group_info_error);
    }
}
