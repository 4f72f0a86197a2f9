/*
 * Posted through MainThread by SaveAndSendTask to open the group chat whose id the originating
 * SendClickListener holds.
 */
package com.melnorix.talkmessage.chat.forward;

class NavigateToChatRunnable implements Runnable {
    final SaveAndSendTask task;

    NavigateToChatRunnable(SaveAndSendTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        SendClickListener listener = this.task.listener;
        listener.activity.openGroupChat(listener.chatId);
    }
}
