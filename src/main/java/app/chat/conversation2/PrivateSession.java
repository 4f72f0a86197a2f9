/*
 * Session with no data beyond BaseSession's id and participant, whose type is always
 * ChatType.PRIVATE_CHAT.
 */
package app.chat.conversation2;

import app.chat.type.ChatType;
import app.model.type.InputType;

public final class PrivateSession extends BaseSession {
    public PrivateSession(long sessionId, InputType participant) {
        super(sessionId, participant);
    }

    @Override
    public ChatType getType() {
        return ChatType.PRIVATE_CHAT;
    }
}
