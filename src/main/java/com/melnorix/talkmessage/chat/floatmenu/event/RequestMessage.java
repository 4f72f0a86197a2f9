/*
 * Feedback subtype for a talk request from the audio float window. It always reports the AUDIO
 * feedback type and describes its stage with an ActionType.
 */
package com.melnorix.talkmessage.chat.floatmenu.event;

import com.melnorix.talkmessage.unlock.feedback.Feedback;
import com.melnorix.talkmessage.unlock.feedback.FeedbackType;

public class RequestMessage extends Feedback {
    /**
     * Stage of a talk request exchange, as reported by getActionType.
     */
    public enum ActionType {
        REQUEST,
        RESPONSE,
        UPDATE,
        SUCCESS
    }

    /** A talk request of the audio float window. */
    @Override
    public FeedbackType getType() {
        return FeedbackType.AUDIO;
    }

    public ActionType getActionType() {
        throw null;
    }
}
