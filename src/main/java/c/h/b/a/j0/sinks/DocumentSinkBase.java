/*
 * Sends a DialogFrameTask to the session, then updates the conversation from the subclass's
 * createSink by version: insertTextRecord at 1 or below, markDeleted at 2, and clearRecordsByGroup
 * from 3.
 */
package c.h.b.a.j0.sinks;

import app.chat.ConversationBase;
import app.dialog.task.DialogFrameTask;

public abstract class DocumentSinkBase extends RetrySupport {

    public void submit(DialogFrameTask task, int version) {
        sendToSession(task);
        dispatch(task, version);
    }

    protected abstract ConversationBase createSink();

    private void dispatch(DialogFrameTask task, int version) {
        ConversationBase conversation = createSink();
        // The conversation is fetched again for each dispatch; for example, version 3 fails both
        // checks and clears by group.
        if (isFirstAttempt(version)) {
            conversation.insertTextRecord(task, 1);
        } else if (isRetryable(version)) {
            conversation.markDeleted(task);
        } else {
            conversation.clearRecordsByGroup(task);
        }
    }


}
