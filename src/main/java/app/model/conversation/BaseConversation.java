/*
 * Root of the conversation types: it passes a long to the TimestampValue base and requires each
 * concrete subclass to report its User.UserType.
 */
package app.model.conversation;

import app.user.model.TimestampValue;
import app.user.model.User;

public abstract class BaseConversation extends TimestampValue {
    BaseConversation(long joinTime) {
        super(joinTime);
    }

    public abstract User.UserType getKind();
}
