/*
 * Dismisses the loading indicator, then submits a MemberRefreshTask to the IO controller; that
 * task reads this object's activity and item to scroll the message lists.
 */
package com.melnorix.talkmessage.chat.groupchat;

import app.model.item2.ExtendedItem;

import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.task.IoController;

class MemberRefreshRunnable implements Runnable {

    final GroupChatActivity activity;
    final ExtendedItem item;


    MemberRefreshRunnable(GroupChatActivity activity, ExtendedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        LoadingUtils.dismiss();
        IoController.getInstance().submitTask(new MemberRefreshTask(MemberRefreshRunnable.this));
    }

}
