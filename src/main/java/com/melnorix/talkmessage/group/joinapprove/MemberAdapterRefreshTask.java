/*
 * Posted through MainThread.postActivityTask after member entries are built, it tells the
 * invitation screen's member adapter to redraw all rows. If no adapter exists yet, it does
 * nothing.
 */
package com.melnorix.talkmessage.group.joinapprove;

import android.content.Context;

import app.cache.ActivityRunnable;

class MemberAdapterRefreshTask extends ActivityRunnable {
    final ApproveUserListJoinGroupByMemberInvitationActivity activity;

    MemberAdapterRefreshTask(ApproveUserListJoinGroupByMemberInvitationActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.memberAdapter != null) {
            this.activity.memberAdapter.notifyDataSetChanged();
        }
    }
}
