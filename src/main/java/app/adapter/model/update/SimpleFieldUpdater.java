package app.adapter.model.update;

import app.change.apply.ConversationChangeApplier;
import app.model.conversation.BotConversation;

/**
 * All behaviour comes from ConversationChangeApplier. This class only fixes the source type.
 */
public final class SimpleFieldUpdater extends ConversationChangeApplier {

  public SimpleFieldUpdater(BotConversation username) {
    super(username);
  }
}
