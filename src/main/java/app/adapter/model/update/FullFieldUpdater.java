/*
 * Copies a BotMessage onto an ItemList and reports whether anything changed. applyTo runs a
 * TextSyncChecker over the owner first. It then walks the entry's fields in a fixed order with
 * null-safe Guava equality, writing only the differences, and finally refreshes an item that is
 * not dirty. The mappings include image to credentials, verified to locked, subtitle to summary,
 * title to body, name to note, featured to archived and items to filters.
 */
package app.adapter.model.update;

import app.change.apply.ChangeApplier;
import app.chat.sync.check.TextSyncChecker;
import app.model.account.BotMessage;
import app.order.model.ItemList;
import com.google.common.base.Objects;

public final class FullFieldUpdater implements ChangeApplier {

  private final BotMessage jidTargetingEntry;

  public FullFieldUpdater(BotMessage jidTargetingEntry) {
    this.jidTargetingEntry = jidTargetingEntry;
  }

  @Override public boolean applyTo(ItemList item) {
    // Owner-derived fields are applied first, and that result seeds changed. The explicit
    // fields below overwrite anything it set in common.
    TextSyncChecker timeModelAdapter = new TextSyncChecker(jidTargetingEntry.getOwner());
    boolean changed = timeModelAdapter.sync(item);
    // The image is compared as an optional against the item's credentials. An absent image is
    // written as null through orNull.
    if (!Objects.equal(jidTargetingEntry.getImage(), item.getCredentials())) {
      item.setCredentials(jidTargetingEntry.getImage().orNull());
      changed = true;
    }
    if (!Objects.equal(jidTargetingEntry.getDescription(), item.getDescription())) {
      item.setDescription(jidTargetingEntry.getDescription());
      changed = true;
    }
    // The entry's active and verified flags drive the item's active and locked flags.
    if (jidTargetingEntry.isActive() != item.isActive()) {
      item.setActive(jidTargetingEntry.isActive());
      changed = true;
    }
    if (jidTargetingEntry.isVerified() != item.isLocked()) {
      item.setLocked(jidTargetingEntry.isVerified());
      changed = true;
    }
    if (!Objects.equal(jidTargetingEntry.getEntityId(), item.getEntityId())) {
      // A differing entity id is stored with setId.
      item.setId(jidTargetingEntry.getEntityId());
      changed = true;
    }
    if (!Objects.equal(jidTargetingEntry.getSignature(), item.getSignature())) {
      item.setSignature(jidTargetingEntry.getSignature());
      changed = true;
    }
    if (!Objects.equal(jidTargetingEntry.getSubtitle(), item.getSummary())) {
      // An absent subtitle clears the summary to null.
      item.setSummary(jidTargetingEntry.getSubtitle().orNull());
      changed = true;
    }
    // The entry's title is the bot's welcome text ("wmsg"), which the item keeps as its body (as
    // ValueChangeApplier writes it); the item's title is the nickname set above.
    if (!Objects.equal(jidTargetingEntry.getTitle(), item.getBody())) {
      item.setBody(jidTargetingEntry.getTitle());
      changed = true;
    }
    if (jidTargetingEntry.isEnabled() != item.isEnabled()) {
      item.setEnabled(jidTargetingEntry.isEnabled());
      changed = true;
    }
    if (!Objects.equal(jidTargetingEntry.getName(), item.getNote())) {
      // The bot's name is stored as the item's note.
      item.setNote(jidTargetingEntry.getName());
      changed = true;
    }
    if (jidTargetingEntry.isFeatured() != item.isArchived()) {
      item.setArchived(jidTargetingEntry.isFeatured());
      changed = true;
    }
    if (jidTargetingEntry.isHidden() != item.isHidden()) {
      item.setHidden(jidTargetingEntry.isHidden());
      changed = true;
    }
    if (jidTargetingEntry.isPinned() != item.isPinned()) {
      item.setPinned(jidTargetingEntry.isPinned());
      changed = true;
    }
    if (!Objects.equal(jidTargetingEntry.getItems(), item.getFilters())) {
      item.setFilters(jidTargetingEntry.getItems());
      changed = true;
    }
    // A refreshed item always counts as changed
    if (!item.isDirty()) {
      item.refresh();
      changed = true;
    }
    // Because the refresh check is last, the result is true whenever the item was not dirty when
    // checked, even with every field equal. With a dirty item and no differences, the result is
    // false.
    return changed;
  }
}
