/*
 * Main-thread step of a batch forward: it opens the target group through the listener's owner once
 * ForwardTask has cached the messages.
 */
package com.melnorix.talkmessage.group;

class OpenChatRunnable implements Runnable {

    final ForwardTask task;

    OpenChatRunnable(ForwardTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        final ForwardClickListener listener = this.task.listener;
        listener.owner.openGroupChat(listener.targetGroupId);
    }
}
