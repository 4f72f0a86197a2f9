/*
 * Scrolls the activity's main message adapter to the item's name, and then the second adapter too,
 * but only when that one is not null. It runs on the IO controller, submitted by
 * MemberRefreshRunnable.
 */
package com.melnorix.talkmessage.chat.groupchat;

import app.util.collect.ExecutableTask;

class MemberRefreshTask implements ExecutableTask {

    final MemberRefreshRunnable runnable;

    MemberRefreshTask(MemberRefreshRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void execute() {
        runnable.activity.scrollToItem(runnable.item.getName(), runnable.activity.messageAdapter);
        if (runnable.activity.messageAdapter2 != null) {
            runnable.activity.scrollToItem(runnable.item.getName(), runnable.activity.messageAdapter2.getAdapter());
        }
    }

}
