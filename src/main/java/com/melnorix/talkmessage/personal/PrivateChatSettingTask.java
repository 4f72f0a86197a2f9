/*
 * Runs once group info has arrived. It closes the loading dialog and then either opens the
 * personal chat or asks the user to complete their information first.
 */
package com.melnorix.talkmessage.personal;

import android.content.Context;

import app.group.detail.GroupInfo;
import app.cache.ActivityRunnable;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

class PrivateChatSettingTask extends ActivityRunnable {
    final boolean skipCheck;
    final GroupInfo info;

    final PrivateDetailsBaseActivity activity;

    PrivateChatSettingTask(PrivateDetailsBaseActivity activityCreator, Context activity, boolean skipCheck, GroupInfo info) {
        super(activity);
        this.activity = activityCreator;
        this.skipCheck = skipCheck;
        this.info = info;
    }

    @Override
    public void run() {
        LoadingUtils.dismiss();
        // skipCheck or a disabled chat opens the chat at once. Otherwise a locked GroupInfo opens
        // it, and an unlocked one shows the toast instead.
        if (skipCheck || activity.isChatDisabled()) {
            activity.openPersonalChat();
        } else {
            if (info.isLocked()) {
                activity.openPersonalChat();
            } else {
                ToastUtils.showToast(activity.getContext(),
                        R.string.perfect_information_first);
            }
        }
    }
}
