/*
 * Copies a ReceiptDetail onto an ItemList through applyTo and reports whether anything changed. A
 * TextSyncChecker over the receipt's source runs first and seeds the result. Each later field is
 * written only when null-safe Guava equality finds a difference. Names map across: code to
 * description, tag to summary, comment to title, ready to enabled, remark to note, locked to
 * pinned and attachments to filters. A final step refreshes an item that is not dirty.
 */
package app.adapter.model.update;

import app.change.apply.ChangeApplier;
import app.chat.sync.check.TextSyncChecker;
import app.ticket.model.Receipt.ReceiptDetail;
import app.order.model.ItemList;
import com.google.common.base.Objects;

public final class AlternateFieldUpdater implements ChangeApplier {

  private final ReceiptDetail jidTargetingInfo;

  public AlternateFieldUpdater(ReceiptDetail jidTargetingInfo) {
    this.jidTargetingInfo = jidTargetingInfo;
  }

  @Override public boolean applyTo(ItemList targetingSource) {
    TextSyncChecker presenceAdapter =
        new TextSyncChecker(jidTargetingInfo.getSource());
    // The checker's result must come first because it seeds changed. The explicit writes below
    // then overwrite any field the checker also set.
    boolean changed = presenceAdapter.sync(targetingSource);
    if (!Objects.equal(jidTargetingInfo.getCode(), targetingSource.getDescription())) {
      targetingSource.setDescription(jidTargetingInfo.getCode());
      changed = true;
    }
    if (!Objects.equal(jidTargetingInfo.getEntityId(), targetingSource.getEntityId())) {
      targetingSource.setId(jidTargetingInfo.getEntityId());
      changed = true;
    }
    if (!Objects.equal(jidTargetingInfo.getTagOrNull(), targetingSource.getSummary())) {
      targetingSource.setSummary(jidTargetingInfo.getTagOrNull().orNull());
      changed = true;
    }
    if (!Objects.equal(jidTargetingInfo.getSignature(), targetingSource.getSignature())) {
      targetingSource.setSignature(jidTargetingInfo.getSignature());
      changed = true;
    }
    // An absent comment or remark becomes "". An item already holding "" keeps it and is not
    // marked changed, while a null title is replaced with "".
    if (!Objects.equal(jidTargetingInfo.getComment().or(""), targetingSource.getTitle())) {
      targetingSource.setTitle(jidTargetingInfo.getComment().or(""));
      changed = true;
    }
    if (jidTargetingInfo.isReady() != targetingSource.isEnabled()) {
      targetingSource.setEnabled(jidTargetingInfo.isReady());
      changed = true;
    }
    if (jidTargetingInfo.isArchived() != targetingSource.isArchived()) {
      targetingSource.setArchived(jidTargetingInfo.isArchived());
      changed = true;
    }
    if (jidTargetingInfo.isHidden() != targetingSource.isHidden()) {
      targetingSource.setHidden(jidTargetingInfo.isHidden());
      changed = true;
    }
    if (!Objects.equal(jidTargetingInfo.getRemark().or(""), targetingSource.getNote())) {
      targetingSource.setNote(jidTargetingInfo.getRemark().or(""));
      changed = true;
    }
    if (jidTargetingInfo.isLocked() != targetingSource.isPinned()) {
      targetingSource.setPinned(jidTargetingInfo.isLocked());
      changed = true;
    }
    if (!Objects.equal(jidTargetingInfo.getAttachments(), targetingSource.getFilters())) {
      targetingSource.setFilters(jidTargetingInfo.getAttachments());
      changed = true;
    }
    // A refreshed item always counts as changed
    if (!targetingSource.isDirty()) {
      targetingSource.refresh();
      changed = true;
    }
    // The refresh check is last, so the result is true whenever the item was not dirty on reaching
    // it, even if every field already matched. With isDirty() true and no field differing, the
    // result is false.
    return changed;
  }
}
