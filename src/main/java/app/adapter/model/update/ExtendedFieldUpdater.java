package app.adapter.model.update;

import app.change.apply.ChangeApplier;
import app.change.apply.BaseChangeApplier;
import app.chat3.ChatHistory.ChatMessage;
import app.user.model.EmptyCredentials;
import app.order.model.ItemList;
import com.google.common.base.Objects;

public final class ExtendedFieldUpdater implements ChangeApplier {

  private final ChatMessage tdMessage;

  public ExtendedFieldUpdater(ChatMessage tdMessage) {
    this.tdMessage = tdMessage;
  }

  /**
   * Overwrites every field from the message. Unlike FullFieldUpdater, it never calls refresh.
   */
  @Override public boolean applyTo(ItemList item) {
    // A missing sender is replaced by the EmptyCredentials instance, so the presence step still
    // runs without one.
    BaseChangeApplier presenceAdapter =
        new BaseChangeApplier(tdMessage.getSender().or(EmptyCredentials.getInstance()));
    boolean changed = presenceAdapter.applyTo(item);
    if (!Objects.equal(tdMessage.getId(), item.getTimestamp3())) {
      item.setId(tdMessage.getId());
      changed = true;
    }
    if (!Objects.equal(tdMessage.getSignature(), item.getSignature())) {
      item.setSignature(tdMessage.getSignature());
      changed = true;
    }
    if (!Objects.equal(tdMessage.getDescription(), item.getDescription())) {
      item.setDescription(tdMessage.getDescription());
      changed = true;
    }
    // The item's Optional summary is unwrapped with orNull, so an absent summary and a null
    // message summary compare equal.
    if (!Objects.equal(tdMessage.getSummary(), item.getSummary().orNull())) {
      item.setSummary(tdMessage.getSummary());
      changed = true;
    }
    // The message body becomes the item's title.
    if (!Objects.equal(tdMessage.getBody(), item.getTitle())) {
      item.setTitle(tdMessage.getBody());
      changed = true;
    }
    if (tdMessage.isEnabled() != item.isEnabled()) {
      item.setEnabled(tdMessage.isEnabled());
      changed = true;
    }
    if (tdMessage.isArchived() != item.isArchived()) {
      item.setArchived(tdMessage.isArchived());
      changed = true;
    }
    if (tdMessage.isHidden() != item.isHidden()) {
      item.setHidden(tdMessage.isHidden());
      changed = true;
    }
    if (!Objects.equal(tdMessage.getNote(), item.getNote())) {
      item.setNote(tdMessage.getNote());
      changed = true;
    }
    if (tdMessage.isPinned() != item.isPinned()) {
      item.setPinned(tdMessage.isPinned());
      changed = true;
    }
    // getAttachments() is dereferenced directly, so it must not return null. The attachments
    // become the item's filters.
    if (!tdMessage.getAttachments().equals(item.getFilters())) {
      item.setFilters(tdMessage.getAttachments());
      changed = true;
    }

    return changed;
  }
}
