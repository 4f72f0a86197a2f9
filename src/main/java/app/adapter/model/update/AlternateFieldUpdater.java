package app.adapter.model.update;

import app.change.apply.ChangeApplier;
import app.change.apply.BaseChangeApplier;
import app.ticket.model.Receipt.ReceiptDetail;
import app.order.model.ItemList;
import com.google.common.base.Objects;

public final class AlternateFieldUpdater implements ChangeApplier {

  private final ReceiptDetail jidTargetingInfo;

  public AlternateFieldUpdater(ReceiptDetail jidTargetingInfo) {
    this.jidTargetingInfo = jidTargetingInfo;
  }

  /**
   * Overwrites every field from the receipt detail and returns true if any differed or a refresh
   * ran.
   */
  @Override public boolean applyTo(ItemList targetingSource) {
    // Metadata-derived fields are applied first. The explicit fields below overwrite anything it
    // set in common.
    BaseChangeApplier presenceAdapter =
        new BaseChangeApplier(jidTargetingInfo.getMetadata());
    boolean changed = presenceAdapter.applyTo(targetingSource);
    if (!Objects.equal(jidTargetingInfo.getDescription(), targetingSource.getDescription())) {
      targetingSource.setDescription(jidTargetingInfo.getDescription());
      changed = true;
    }
    if (!Objects.equal(jidTargetingInfo.getTimestamp3(), targetingSource.getTimestamp3())) {
      targetingSource.setId(jidTargetingInfo.getTimestamp3());
      changed = true;
    }
    if (!Objects.equal(jidTargetingInfo.getSummary(), targetingSource.getSummary())) {
      // An absent summary is stored as null. The absent title and remark below are stored as ""
      // instead.
      targetingSource.setSummary(jidTargetingInfo.getSummary().orNull());
      changed = true;
    }
    if (!Objects.equal(jidTargetingInfo.getSignature(), targetingSource.getSignature())) {
      targetingSource.setSignature(jidTargetingInfo.getSignature());
      changed = true;
    }
    // Because an absent title becomes "", an item already holding "" is not counted as changed.
    if (!Objects.equal(jidTargetingInfo.getTitle().or(""), targetingSource.getTitle())) {
      targetingSource.setTitle(jidTargetingInfo.getTitle().or(""));
      changed = true;
    }
    if (jidTargetingInfo.isEnabled() != targetingSource.isEnabled()) {
      targetingSource.setEnabled(jidTargetingInfo.isEnabled());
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
    // The remark becomes the item's note, with an absent remark written as "".
    if (!Objects.equal(jidTargetingInfo.getRemark().or(""), targetingSource.getNote())) {
      targetingSource.setNote(jidTargetingInfo.getRemark().or(""));
      changed = true;
    }
    if (jidTargetingInfo.isPinned() != targetingSource.isPinned()) {
      targetingSource.setPinned(jidTargetingInfo.isPinned());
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
    return changed;
  }
}
