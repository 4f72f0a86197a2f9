/*
 * Applies a BotMembershipEvent to an ItemList as a partial update. Each source value is an
 * Optional, and only present values that differ from the item are written. An absent value leaves
 * its item field as it was, so an event carrying nothing returns false and changes nothing. When
 * credentials are present, a TextSyncChecker over them runs between the signature and description
 * steps, and its result is OR-ed into the flag.
 */
package app.adapter.model.update;

import app.change.apply.ChangeApplier;
import app.chat.sync.check.TextSyncChecker;
import app.chat.events.BotMembershipEvent;
import app.chat.model4.ScopedItem;
import app.user.model.Credentials;
import app.order.model.ItemList;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class OptionalFieldUpdater implements ChangeApplier {

  private final BotMembershipEvent customerTargetingResponse;

  public OptionalFieldUpdater(BotMembershipEvent customerTargetingResponse) {
    this.customerTargetingResponse = customerTargetingResponse;
  }

  @Override public boolean applyTo(ItemList item) {
    boolean changed = false;

    Optional<String> businessIdentifier = customerTargetingResponse.getId();
    // The id is checked against the username and written through setId.
    if (businessIdentifier.isPresent() && !Objects.equal(item.getUsername(), businessIdentifier.get())) {
      item.setId(businessIdentifier.get());
      changed = true;
    }

    Optional<String> type = customerTargetingResponse.getSummary();
    // The Optional itself is compared with the item's summary, and only the unwrapped string is
    // written.
    if (type.isPresent() && !Objects.equal(item.getSummary(), type)) {
      item.setSummary(type.get());
      changed = true;
    }

    Optional<String> identity = customerTargetingResponse.getSignature();
    if (identity.isPresent() && !Objects.equal(item.getSignature(), identity.get())) {
      item.setSignature(identity.get());
      changed = true;
    }

    Optional<Credentials> presence = customerTargetingResponse.getPresence();
    // The checker runs only when credentials are present, so absent credentials skip whatever it
    // would set.
    if (presence.isPresent()) {
      TextSyncChecker applier = new TextSyncChecker(presence.get());
      boolean localChanged = applier.sync(item);
      // OR-ing keeps a true from earlier steps. For example, if the signature was written (true)
      // and the checker returns false, changed stays true.
      changed |= localChanged;
    }

    Optional<String> description = customerTargetingResponse.getDescription();
    if (description.isPresent() && !Objects.equal(item.getDescription(), description.get())) {
      item.setDescription(description.get());
      changed = true;
    }

    Optional<String> topic = customerTargetingResponse.getTopic();
    if (topic.isPresent() && !Objects.equal(topic.get(), item.getTitle())) {
      item.setTitle(topic.get());
      changed = true;
    }

    Optional<Boolean> active = customerTargetingResponse.getArchived();
    // Boolean fields map across names: archived sets enabled, starred sets archived, blocked sets
    // hidden and hidden sets pinned.
    if (active.isPresent() && active.get() != item.isEnabled()) {
      item.setEnabled(active.get());
      changed = true;
    }

    Optional<Boolean> visible = customerTargetingResponse.getStarred();
    if (visible.isPresent() && visible.get() != item.isArchived()) {
      item.setArchived(visible.get());
      changed = true;
    }

    Optional<Boolean> candidate = customerTargetingResponse.getBlocked();
    if (candidate.isPresent() && candidate.get() != item.isHidden()) {
      item.setHidden(candidate.get());
      changed = true;
    }

    Optional<String> version = customerTargetingResponse.getNote();
    if (version.isPresent() && !Objects.equal(version.get(), item.getNote())) {
      item.setNote(version.get());
      changed = true;
    }

    Optional<Boolean> next = customerTargetingResponse.getHidden();
    if (next.isPresent() && next.get() != item.isPinned()) {
      item.setPinned(next.get());
      changed = true;
    }

    Optional<ImmutableList<ScopedItem>> attachments = customerTargetingResponse.getEntries();
    // The entries list is compared by equals, so an equal list in a different instance is not
    // treated as a change.
    if (attachments.isPresent() && !Objects.equal(attachments.get(), item.getFilters())) {
      item.setFilters(attachments.get());
      changed = true;
    }
    return changed;
  }
}
