/*
 * Sends a DlmRequestH to the session, then updates PrivateConversation by version:
 * insertGroupRecord at 1 or below, markDeletedByGroup at 2, and clearMessagesByKeyG from 3.
 * RemoveTask submits its revoke items here with their version plus one.
 */
package c.h.b.a.j0.sinks;

import app.chat.ConversationBase;
import app.chat.PrivateConversation;
import app.request3.DlmRequestH;

public final class SecondEventSink extends RetrySupport {
    public void submit(DlmRequestH dClientRequest, int version) {
        sendToSession(dClientRequest);
        dispatch(dClientRequest, version);
    }

    private void dispatch(DlmRequestH request, int version) {
        ConversationBase dMessageProcessorResult = PrivateConversation.getInstance();
        if (isFirstAttempt(version)) {
            dMessageProcessorResult.insertGroupRecord(request, 1);
        } else if (isRetryable(version)) {
            dMessageProcessorResult.markDeletedByGroup(request);
        } else {
            dMessageProcessorResult.clearMessagesByKeyG(request);
        }
    }

}
