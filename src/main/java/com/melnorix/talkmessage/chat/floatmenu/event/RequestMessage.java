package com.melnorix.talkmessage.chat.floatmenu.event;

import com.melnorix.talkmessage.unlock.feedback.Feedback;

public class RequestMessage extends Feedback {
    public enum ActionType {
        REQUEST,
        RESPONSE,
        UPDATE,
        SUCCESS
    }

    public ActionType getActionType() {
        throw null;
    }
}
