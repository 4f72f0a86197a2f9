/*
 * Pairs an id with an input status; its text comes from the MessageManager name provider, or is ""
 * for UNKNOWN.
 */
package app.message.manager;

import app.model.type.InputType;

public class RecordSnapshot {
    private long id;
    private InputType status;

    public String getText() {
        if (status == InputType.UNKNOWN) {
            return "";
        } else {
            return MessageManager.getInstance().getDescription(status);
        }
    }

    public long getId() {
        return id;
    }
}
