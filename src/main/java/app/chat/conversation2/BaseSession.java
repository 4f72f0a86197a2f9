/*
 * Abstract base for sessions holding a fixed id and participant; both getters are final, so
 * subclasses can only decide the ChatType through getType.
 */
package app.chat.conversation2;

import app.model.type.InputType;

public abstract class BaseSession implements SessionType {
    private final long sessionId;
    private final InputType participant;

    public BaseSession(long sessionId, InputType participant) {
        this.sessionId = sessionId;
        this.participant = participant;
    }

    public final InputType getParticipant() {
        return participant;
    }

    public final long getSessionId() {
        return sessionId;
    }
}
