package app.adapter.model.update;

import app.change.apply.BaseChangeApplier;
import app.im.conversation.ExtendedPageResult.ExtendedItem;
import app.order.model.ItemList;
import com.google.common.base.Objects;

/**
 * Uses the same copy-and-compare pattern as the ChangeApplier classes, but is exposed as
 * applyChanges and never calls refresh.
 */
public final class AltFieldUpdater {

  private final ExtendedItem avTargetingInfo;

  public AltFieldUpdater(ExtendedItem avTargetingInfo) {
    this.avTargetingInfo = avTargetingInfo;
  }

  public boolean applyChanges(ItemList targetingSource) {
    // Credential-derived fields are applied first. The explicit fields below overwrite anything it
    // set in common.
    BaseChangeApplier addressModelAdapter =
        new BaseChangeApplier(avTargetingInfo.getCredentials());
    boolean changed = addressModelAdapter.applyTo(targetingSource);
    if (!Objects.equal(avTargetingInfo.getTimestamp3(), targetingSource.getTimestamp3())) {
      targetingSource.setId(avTargetingInfo.getTimestamp3());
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
    if (!Objects.equal(avTargetingInfo.getSummary(), targetingSource.getSummary())) {
      // An absent summary is stored as null on the item.
      targetingSource.setSummary(avTargetingInfo.getSummary().orNull());
      changed = true;
    }
    if (!Objects.equal(avTargetingInfo.getTitle(), targetingSource.getTitle())) {
      targetingSource.setTitle(avTargetingInfo.getTitle());
      changed = true;
    }
    if (avTargetingInfo.isEnabled() != targetingSource.isEnabled()) {
      targetingSource.setEnabled(avTargetingInfo.isEnabled());
      changed = true;
    }
    // The item's archived flag follows getLocked(), and its hidden flag follows getHidden().
    if (avTargetingInfo.getLocked() != targetingSource.isArchived()) {
      targetingSource.setArchived(avTargetingInfo.getLocked());
      changed = true;
    }
    if (avTargetingInfo.getHidden() != targetingSource.isHidden()) {
      targetingSource.setHidden(avTargetingInfo.getHidden());
      changed = true;
    }
    if (!Objects.equal(avTargetingInfo.getNote(), targetingSource.getNote())) {
      targetingSource.setNote(avTargetingInfo.getNote());
      changed = true;
    }
    if (avTargetingInfo.isPinned() != targetingSource.isPinned()) {
      targetingSource.setPinned(avTargetingInfo.isPinned());
      changed = true;
    }
    // getMessages() is dereferenced directly, so it must not return null. The messages become the
    // item's filters.
    if (!avTargetingInfo.getMessages().equals(targetingSource.getFilters())) {
      targetingSource.setFilters(avTargetingInfo.getMessages());
      changed = true;
    }
    return changed;
  }
}
