/*
 * Conversation that holds only a last-update time and a join time, and whose getStatus reports the
 * UNKNOWN user type.
 */
package app.conversation.model2;

import app.user.model.User;

public final class UnknownConversation extends SortedConversation {
  public UnknownConversation(long lastUpdate, long joinTime) {
    super(lastUpdate, joinTime);
  }

  @Override public User.UserType getStatus() {
    return User.UserType.UNKNOWN;
  }
}
