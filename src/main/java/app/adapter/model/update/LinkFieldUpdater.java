/*
 * Copies a BotConversation's id, signature and tag onto an ItemList. Each comparison uses
 * StringUtils.equalsNullSafe, and the method returns whether any field was written.
 */
package app.adapter.model.update;

import app.change.apply.ChangeApplier;
import app.conversation.model2.BotConversation;
import app.order.model.ItemList;
import app.util.collect.StringUtils;

public final class LinkFieldUpdater implements ChangeApplier {

  private final BotConversation contact;

  public LinkFieldUpdater(BotConversation contact) {
    this.contact = contact;
  }

  @Override public boolean applyTo(ItemList conversation) {
    boolean changed = false;
    if (!StringUtils.equalsNullSafe(conversation.getName(), contact.getId())) {
      // The contact id is stored as the item's name.
      conversation.setName(contact.getId());
      changed = true;
    }
    if (!StringUtils.equalsNullSafe(conversation.getSignature(), contact.getSignature())) {
      conversation.setSignature(contact.getSignature());
      changed = true;
    }
    // An absent tag is compared and written as "".
    if (!StringUtils.equalsNullSafe(conversation.getDescription(),
        contact.getTag().or(""))) {
      conversation.setDescription(contact.getTag().or(""));
      changed = true;
    }
    return changed;
  }
}
