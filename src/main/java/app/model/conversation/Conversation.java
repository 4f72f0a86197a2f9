/*
 * Contract for conversations: a join time and a User.UserType kind, on top of Timestamped.
 */
package app.model.conversation;

import app.user.model.Timestamped;
import app.user.model.User;

public interface Conversation extends Timestamped {
    long getJoinTime();

    User.UserType getKind();
}
