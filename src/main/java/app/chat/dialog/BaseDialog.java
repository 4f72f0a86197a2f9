/*
 * Abstract base for dialogs holding an immutable id and participant; final getters keep those
 * fixed, while subclasses choose the ChatType through getType.
 */
package app.chat.dialog;

import app.model.type.InputType;

public abstract class BaseDialog implements DialogType {
    private final long dialogId;
    private final InputType participant;

    public BaseDialog(long dialogId, InputType participant) {
        this.dialogId = dialogId;
        this.participant = participant;
    }

    public final InputType getParticipant() {
        return participant;
    }

    public final long getDialogId() {
        return dialogId;
    }
}
