package app.chat.conversation2;

import app.user.Participant;

/**
 * Holds the id and participant shared by every session kind. Subclasses supply getType, and the
 * final getters cannot be overridden.
 */
public abstract class BaseSession implements SessionType {
    private final long sessionId;
    private final Participant participant;

    public BaseSession(long sessionId, Participant participant) {
        this.sessionId = sessionId;
        this.participant = participant;
    }

    public final Participant getParticipant() {
        return participant;
    }

    public final long getSessionId() {
        return sessionId;
    }
}
