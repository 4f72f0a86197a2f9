/*
 * Sends an IcfTask to the session, then updates the conversation from createSink by version:
 * insertVoiceRecord at 1 or below, markDeletedB at 2, and clearReadUpToB from 3.
 */
package c.h.b.a.j0.sinks;

import app.chat.ConversationBase;
import app.media.task.IcfTask;

abstract class EntrySinkBase extends RetrySupport {

    private void dispatch(IcfTask task, int version) {
        ConversationBase conversation = createSink();
        if (isFirstAttempt(version)) {
            conversation.insertVoiceRecord(task, 1);
        } else if (isRetryable(version)) {
            conversation.markDeletedB(task);
        } else {
            conversation.clearReadUpToB(task);
        }
    }


    public void submit(IcfTask task, int version) {
        // The send comes before dispatch, so every version reaches the session whichever branch
        // follows.
        sendToSession(task);
        dispatch(task, version);
    }

    protected abstract ConversationBase createSink();
}
