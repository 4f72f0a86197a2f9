/*
 * Background step of a batch forward: it puts the owner's pending list into TimedCache under
 * "FORWARD_MESSAGES", the key loadForwardData reads. Only after that does it post OpenChatRunnable
 * to the main thread.
 */
package com.melnorix.talkmessage.group;

import app.cache.MainThread;
import app.util.collect.ExecutableTask;

import com.melnorix.talkmessage.utils.TimedCache;

class ForwardTask implements ExecutableTask {

    final ForwardClickListener listener;

    ForwardTask(ForwardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {

        TimedCache.getInstance().put("FORWARD_MESSAGES", listener.owner.pendingMessages);
        MainThread.postRunnable(new OpenChatRunnable(this));

    }
}
