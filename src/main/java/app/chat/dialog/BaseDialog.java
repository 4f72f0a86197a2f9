package app.chat.dialog;

import app.user.Participant;

/**
 * Holds the id and participant shared by every dialog kind. Subclasses supply getType, and the
 * final getters cannot be overridden.
 */
public abstract class BaseDialog implements DialogType {
    private final long dialogId;
    private final Participant participant;

    public BaseDialog(long dialogId, Participant participant) {
        this.dialogId = dialogId;
        this.participant = participant;
    }

    public final Participant getParticipant() {
        return participant;
    }

    public final long getDialogId() {
        return dialogId;
    }
}
