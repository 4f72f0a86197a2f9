/*
 * Copies an ExtendedItem onto an ItemList and reports whether the item changed. applyChanges first
 * runs a TextSyncChecker built from the source's metadata and takes its result as the starting
 * flag. It then compares each field with null-safe Guava equality and writes only those that
 * differ. Several fields map across names: favorite to enabled, subtitle to note, messages to
 * filters and the optional thumbnail to summary.
 */
package app.adapter.model.update;

import app.chat.sync.check.TextSyncChecker;
import app.im.conversation.ExtendedPageResult.ExtendedItem;
import app.order.model.ItemList;
import com.google.common.base.Objects;

public final class AltFieldUpdater {

  private final ExtendedItem avTargetingInfo;

  public AltFieldUpdater(ExtendedItem avTargetingInfo) {
    this.avTargetingInfo = avTargetingInfo;
  }

  /**
   * Not a ChangeApplier, so callers invoke applyChanges directly. The checker runs before the
   * explicit fields, so any field both set ends with the ExtendedItem's value.
   */
  public boolean applyChanges(ItemList targetingSource) {
    TextSyncChecker addressModelAdapter =
        new TextSyncChecker(avTargetingInfo.getMetadata());
    boolean changed = addressModelAdapter.sync(targetingSource);
    // A differing entity id is written through setId.
    if (!Objects.equal(avTargetingInfo.getEntityId(), targetingSource.getEntityId())) {
      targetingSource.setId(avTargetingInfo.getEntityId());
      changed = true;
    }
    if (!Objects.equal(avTargetingInfo.getSignature(), targetingSource.getSignature())) {
      targetingSource.setSignature(avTargetingInfo.getSignature());
      changed = true;
    }
    if (!Objects.equal(avTargetingInfo.getDescription(), targetingSource.getDescription())) {
      targetingSource.setDescription(avTargetingInfo.getDescription());
      changed = true;
    }
    // The thumbnail is compared as an optional against the item's summary. An absent thumbnail is
    // written as null through orNull.
    if (!Objects.equal(avTargetingInfo.getOptionalThumbnail(), targetingSource.getSummary())) {
      targetingSource.setSummary(avTargetingInfo.getOptionalThumbnail().orNull());
      changed = true;
    }
    if (!Objects.equal(avTargetingInfo.getTitle(), targetingSource.getTitle())) {
      targetingSource.setTitle(avTargetingInfo.getTitle());
      changed = true;
    }
    if (avTargetingInfo.isFavorite() != targetingSource.isEnabled()) {
      targetingSource.setEnabled(avTargetingInfo.isFavorite());
      changed = true;
    }
    // The item's archived flag follows isLocked(), and its hidden flag follows isHidden().
    if (avTargetingInfo.isLocked() != targetingSource.isArchived()) {
      targetingSource.setArchived(avTargetingInfo.isLocked());
      changed = true;
    }
    if (avTargetingInfo.isHidden() != targetingSource.isHidden()) {
      targetingSource.setHidden(avTargetingInfo.isHidden());
      changed = true;
    }
    if (!Objects.equal(avTargetingInfo.getSubtitle(), targetingSource.getNote())) {
      targetingSource.setNote(avTargetingInfo.getSubtitle());
      changed = true;
    }
    if (avTargetingInfo.isPinned() != targetingSource.isPinned()) {
      targetingSource.setPinned(avTargetingInfo.isPinned());
      changed = true;
    }
    // equals is called on getMessages() directly rather than through Objects.equal, so that value
    // must not be null.
    if (!avTargetingInfo.getMessages().equals(targetingSource.getFilters())) {
      targetingSource.setFilters(avTargetingInfo.getMessages());
      changed = true;
    }
    return changed;
  }
}
