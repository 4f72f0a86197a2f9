/*
 * Sends a ClhTask to the session, then updates the conversation from createSink by version:
 * insertImageRecord at 1 or below, markDeletedA at 2, and clearReadUpToA from 3. createSink is
 * package-private, so only sinks in this package supply the target.
 */
package c.h.b.a.j0.sinks;

import app.chat.ConversationBase;
import app.media.task.ClhTask;

public abstract class SinkBase extends RetrySupport {

    private void dispatch(ClhTask task, int version) {
        ConversationBase conversation = createSink();
        if (isFirstAttempt(version)) {
            conversation.insertImageRecord(task, 1);
        } else if (isRetryable(version)) {
            conversation.markDeletedA(task);
        } else {
            conversation.clearReadUpToA(task);
        }
    }


    public void submit(ClhTask task, int version) {
        sendToSession(task);
        dispatch(task, version);
    }

    abstract ConversationBase createSink();
}
