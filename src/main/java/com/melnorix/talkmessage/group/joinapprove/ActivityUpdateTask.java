/*
 * Carries the results of a join request lookup back to the activity and applies them in one step:
 * status, user header, intro text and member sections. The activity's status, displayName and
 * userId are read when run() executes, not when the task is built.
 */
package com.melnorix.talkmessage.group.joinapprove;

import android.content.Context;

import app.cache.ActivityRunnable;
import app.response.model.SectionState;

class ActivityUpdateTask extends ActivityRunnable {
    final BaseApproveJoinGroupRequestActivity activity;
    final String headUrl;
    final String userName;
    final String remark;
    final String inviterNames;
    final SectionState request;

    ActivityUpdateTask(BaseApproveJoinGroupRequestActivity activity, Context context, String headUrl, String userName, String remark, String inviterNames, SectionState request) {
        super(context);
        this.activity = activity;
        this.headUrl = headUrl;
        this.userName = userName;
        this.remark = remark;
        this.inviterNames = inviterNames;
        this.request = request;
    }

    @Override
    public void run() {
        this.activity.applyStatus(this.activity.status);
        // In the call from fetchRequestDetail, headUrl holds the request title, userName the
        // request type text and remark the subtitle.
        this.activity.bindUserInfo(this.headUrl, this.activity.displayName, this.userName, this.remark);
        this.activity.showIntro(this.inviterNames);
        this.activity.onMembersLoaded(request.getSections(), this.activity.userId);
    }
}
