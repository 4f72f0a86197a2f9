/*
 * Copies a BotUserCard's name, avatar URL and optional description onto an ItemList. Only
 * differing fields are written, and the method returns whether any was.
 */
package app.adapter.model.update;

import app.change.apply.ChangeApplier;
import app.chat.event.card.BotUserCard;
import app.order.model.ItemList;
import com.google.common.base.Objects;

public final class BasicFieldUpdater implements ChangeApplier {

  protected final BotUserCard customerTargetingResponse;

  public BasicFieldUpdater(BotUserCard customerTargetingResponse) {
    this.customerTargetingResponse = customerTargetingResponse;
  }

  @Override public boolean applyTo(ItemList item) {
    boolean changed = false;
    // The card name is checked against the item's username but stored through setId.
    if (!Objects.equal(customerTargetingResponse.getName(), item.getUsername())) {
      item.setId(customerTargetingResponse.getName());
      changed = true;
    }
    // The avatar URL is stored as the item's name.
    if (!Objects.equal(customerTargetingResponse.getAvatarUrl(), item.getName())) {
      item.setName(customerTargetingResponse.getAvatarUrl());
      changed = true;
    }
    // An absent description is treated as "" in both the comparison and the write.
    if (!Objects
        .equal(customerTargetingResponse.getOptionalDescription().or(""), item.getDescription())) {
      item.setDescription(customerTargetingResponse.getOptionalDescription().or(""));
      changed = true;
    }
    return changed;
  }
}
