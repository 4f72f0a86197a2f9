/*
 * Sends a DlmRequestE to the session, then updates PrivateConversation by version:
 * insertKeyedRecord at 1 or below, markDeletedByKey at 2, and clearMessagesByKeyB from 3.
 * RemoveTask sends self-removal items here, so an item stored at version 1 arrives as 2 and is
 * marked deleted.
 */
package c.h.b.a.j0.sinks;

import app.chat.ConversationBase;
import app.chat.PrivateConversation;
import app.request3.DlmRequestE;

public final class ThirdDocumentSink extends RetrySupport {


    public void submit(DlmRequestE request, int version) {
        sendToSession(request);
        dispatch(request, version);
    }

    private void dispatch(DlmRequestE request, int version) {
        ConversationBase dMessageProcessorResult = PrivateConversation.getInstance();
        if (isFirstAttempt(version)) {
            dMessageProcessorResult.insertKeyedRecord(request, 1);
        } else if (isRetryable(version)) {
            dMessageProcessorResult.markDeletedByKey(request);
        } else {
            dMessageProcessorResult.clearMessagesByKeyB(request);
        }
    }
}
