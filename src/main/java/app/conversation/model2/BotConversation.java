/*
 * Conversation item that carries the shared id, tag and signature fields, and whose getStatus
 * always reports the BOT user type.
 */
package app.conversation.model2;

import app.user.model.User;

/** Conversation Entity type for bots. */
public final class BotConversation extends ConversationItem {
  public BotConversation(long lastUpdate, String id, String tag, String signature, long joinTime) {
    super(lastUpdate, id, tag, signature, joinTime);
  }

  @Override public User.UserType getStatus() {
    return User.UserType.BOT;
  }
}
