/*
 * Sends a DlmRequestF to the session, then updates GroupConversation by version: insertGroupRecord
 * at 1 or below, markDeletedByGroup at 2, and clearMessagesByKeyG from 3.
 */
package c.h.b.a.j0.sinks;

import app.chat.ConversationBase;
import app.chat.GroupConversation;
import app.request3.DlmRequestF;

public final class FirstEventSink  extends RetrySupport{
    public void submit(DlmRequestF dClientRequest, int version) {
        sendToSession(dClientRequest);
        dispatch(dClientRequest, version);
    }

    private void dispatch(DlmRequestF request, int version) {
        ConversationBase dMessageProcessorResult = GroupConversation.getInstance();
        // RevokeTask passes version plus one, so an item stored at version 0 arrives as 1 and
        // takes this branch.
        if (isFirstAttempt(version)) {
            dMessageProcessorResult.insertGroupRecord(request, 1);
        } else if (isRetryable(version)) {
            dMessageProcessorResult.markDeletedByGroup(request);
        } else {
            dMessageProcessorResult.clearMessagesByKeyG(request);
        }
    }
}
