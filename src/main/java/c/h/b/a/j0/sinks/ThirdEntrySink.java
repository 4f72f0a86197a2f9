/*
 * Sends a DlmRequestD to the session, then updates GroupConversation by version: insertKeyedRecord
 * at 1 or below, markDeletedByKey at 2, and clearMessagesByKeyB from 3. RevokeTask sends
 * self-removal items here, so an item stored at version 2 arrives as 3 and clears.
 */
package c.h.b.a.j0.sinks;

import app.chat.ConversationBase;
import app.chat.GroupConversation;
import app.request3.DlmRequestD;

public final class ThirdEntrySink extends RetrySupport {


    public void submit(DlmRequestD request, int version) {
        sendToSession(request);
        dispatch(request, version);
    }

    private void dispatch(DlmRequestD request, int version) {
        ConversationBase dMessageProcessorResult = GroupConversation.getInstance();
        if (isFirstAttempt(version)) {
            dMessageProcessorResult.insertKeyedRecord(request, 1);
        } else if (isRetryable(version)) {
            dMessageProcessorResult.markDeletedByKey(request);
        } else {
            dMessageProcessorResult.clearMessagesByKeyB(request);
        }
    }
}
