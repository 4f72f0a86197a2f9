/*
 * Copies a ChatMessage onto an ItemList via applyTo and returns true when any field was written. A
 * TextSyncChecker over the sender runs first and seeds the result. When there is no sender, it
 * runs over the shared EmptyCredentials instance. The message fields then overwrite item fields
 * that differ. Several map across names: recalled to enabled, read to archived, muted to hidden,
 * thumb URL to note, media URL to description and attachments to filters.
 */
package app.adapter.model.update;

import app.change.apply.ChangeApplier;
import app.chat.sync.check.TextSyncChecker;
import app.chat3.ChatHistory.ChatMessage;
import app.user.model.EmptyCredentials;
import app.order.model.ItemList;
import com.google.common.base.Objects;

public final class ExtendedFieldUpdater implements ChangeApplier {

  private final ChatMessage tdMessage;

  public ExtendedFieldUpdater(ChatMessage tdMessage) {
    this.tdMessage = tdMessage;
  }

  @Override public boolean applyTo(ItemList item) {
    TextSyncChecker presenceAdapter =
        new TextSyncChecker(tdMessage.getSender().or(EmptyCredentials.getInstance()));
    // With no sender, the checker still runs against empty credentials, so this sync step is never
    // skipped.
    boolean changed = presenceAdapter.sync(item);
    // The message id is compared with the username but written with setId.
    if (!Objects.equal(tdMessage.getId(), item.getUsername())) {
      item.setId(tdMessage.getId());
      changed = true;
    }
    if (!Objects.equal(tdMessage.getSignature(), item.getSignature())) {
      item.setSignature(tdMessage.getSignature());
      changed = true;
    }
    if (!Objects.equal(tdMessage.getMediaUrl(), item.getDescription())) {
      item.setDescription(tdMessage.getMediaUrl());
      changed = true;
    }
    // The item's summary is unwrapped with orNull before comparing, so a null text matches an
    // absent summary.
    if (!Objects.equal(tdMessage.getText(), item.getSummary().orNull())) {
      item.setSummary(tdMessage.getText());
      changed = true;
    }
    // The message's title becomes the item's title.
    if (!Objects.equal(tdMessage.getTitle(), item.getTitle())) {
      item.setTitle(tdMessage.getTitle());
      changed = true;
    }
    if (tdMessage.isRecalled() != item.isEnabled()) {
      item.setEnabled(tdMessage.isRecalled());
      changed = true;
    }
    if (tdMessage.isRead() != item.isArchived()) {
      item.setArchived(tdMessage.isRead());
      changed = true;
    }
    if (tdMessage.isMuted() != item.isHidden()) {
      item.setHidden(tdMessage.isMuted());
      changed = true;
    }
    if (!Objects.equal(tdMessage.getThumbUrl(), item.getNote())) {
      item.setNote(tdMessage.getThumbUrl());
      changed = true;
    }
    if (tdMessage.isPinned() != item.isPinned()) {
      item.setPinned(tdMessage.isPinned());
      changed = true;
    }
    // equals is called on getAttachments() directly, so it must not return null.
    if (!tdMessage.getAttachments().equals(item.getFilters())) {
      item.setFilters(tdMessage.getAttachments());
      changed = true;
    }

    return changed;
  }
}
