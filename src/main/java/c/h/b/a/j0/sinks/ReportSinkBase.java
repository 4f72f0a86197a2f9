/*
 * Sends an MrcfTask to the session, then updates the conversation from createSink by version:
 * insertFileRecord at 1 or below, markDeletedC at 2, and clearReadUpToC from 3.
 */
package c.h.b.a.j0.sinks;

import app.chat.ConversationBase;
import app.media.task.MrcfTask;

public abstract class ReportSinkBase extends RetrySupport {

    private void dispatch(MrcfTask task, int version) {
        ConversationBase conversation = createSink();
        if (isFirstAttempt(version)) {
            conversation.insertFileRecord(task, 1);
        } else if (isRetryable(version)) {
            conversation.markDeletedC(task);
        } else {
            conversation.clearReadUpToC(task);
        }
    }


    public void submit(MrcfTask task, int version) {
        sendToSession(task);
        dispatch(task, version);
    }

    /**
     * This is package-private, so only sinks in this package, such as FourthEntrySink, can supply
     * the conversation.
     */
    abstract ConversationBase createSink();
}
