/*
 * Fallback conversation that carries only the timestamp value and always reports kind UNKNOWN.
 */
package app.model.conversation;

import app.user.model.User;

public final class UnknownConversation extends BaseConversation {
    public UnknownConversation(long joinTime) {
        super(joinTime);
    }

    @Override // app.model.conversation.BaseConversation
    public User.UserType getKind() {
        return User.UserType.UNKNOWN;
    }
}
