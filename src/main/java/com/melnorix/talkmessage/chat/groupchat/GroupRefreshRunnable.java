/*
 * Dismisses the loading indicator, then submits a GroupRefreshTask to the IO controller; that task
 * reads this object's activity and item to scroll the message lists.
 */
package com.melnorix.talkmessage.chat.groupchat;

import app.model.item2.BasicItem;

import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.task.IoController;

class GroupRefreshRunnable implements Runnable {

    final GroupChatActivity activity;
    final BasicItem item;


    GroupRefreshRunnable(GroupChatActivity activity, BasicItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        LoadingUtils.dismiss();
        IoController.getInstance().submitTask(new GroupRefreshTask(GroupRefreshRunnable.this));
    }

}
