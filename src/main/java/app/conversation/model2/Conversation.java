/*
 * Contract for conversation entities: a user type, a join time, a timestamp, and a natural
 * ordering.
 */
package app.conversation.model2;

import app.user.model.Timestamped;
import app.user.model.User;

/** Internal entity for conversation. */
public interface Conversation extends Timestamped, Comparable<Conversation> {

  User.UserType getStatus();

  long getJoinTime();
}
