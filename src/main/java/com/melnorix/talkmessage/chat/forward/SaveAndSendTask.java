/*
 * Bulk step of group forwarding, submitted to IoController by SendClickListener: it stores the
 * activity's forwardMessages under "FORWARD_MESSAGES", then posts NavigateToChatRunnable through
 * MainThread to open the group chat.
 */
package com.melnorix.talkmessage.chat.forward;

import app.cache.MainThread;
import app.util.collect.ExecutableTask;

import com.melnorix.talkmessage.utils.TimedCache;

class SaveAndSendTask implements ExecutableTask {
    final SendClickListener listener;

    SaveAndSendTask(SendClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        TimedCache.getInstance().put("FORWARD_MESSAGES", this.listener.activity.forwardMessages);
        MainThread.postRunnable(new NavigateToChatRunnable(this));
    }
}
