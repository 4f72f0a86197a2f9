package app.adapter.model.update;

import app.change.apply.BaseChangeApplier;
import app.model.conversation.BotConversation;

/**
 * All behaviour comes from BaseChangeApplier. This class only fixes the source type.
 */
public final class SimpleFieldUpdater extends BaseChangeApplier {

  public SimpleFieldUpdater(BotConversation username) {
    super(username);
  }
}
