/*
 * Copies a TicketGroupItem's names and description onto an ItemList. Only fields that differ are
 * written, and the method returns whether any was.
 */
package app.adapter.model.update;

import app.change.apply.ChangeApplier;
import app.ticket.model.TicketGroup.TicketGroupItem;
import app.order.model.ItemList;
import com.google.common.base.Objects;

public final class MinimalFieldUpdater implements ChangeApplier {

  private final TicketGroupItem jidTargetingInfo;

  public MinimalFieldUpdater(TicketGroupItem jidTargetingInfo) {
    this.jidTargetingInfo = jidTargetingInfo;
  }

  @Override public boolean applyTo(ItemList targetingSource) {
    boolean changed = false;
    // An absent transformed name counts as "". It is checked against the username but stored with
    // setId.
    if (!Objects.equal(jidTargetingInfo.getTransformedName().or(""), targetingSource.getUsername())) {
      targetingSource.setId(jidTargetingInfo.getTransformedName().or(""));
      changed = true;
    }
    // The raw name feeds the item's name, and getNameOptional feeds the description. Absent values
    // become "".
    if (!Objects.equal(targetingSource.getName(), jidTargetingInfo.getRawName().or(""))) {
      targetingSource.setName(jidTargetingInfo.getRawName().or(""));
      changed = true;
    }
    if (!Objects.equal(targetingSource.getDescription(),
        jidTargetingInfo.getNameOptional().or(""))) {
      targetingSource.setDescription(jidTargetingInfo.getNameOptional().or(""));
      changed = true;
    }
    // The signature is only overwritten by a non-empty description. For example, description ""
    // with signature "x" leaves "x" in place and changed false.
    if (!Objects.equal(targetingSource.getSignature(), jidTargetingInfo.getDescription())
        && !jidTargetingInfo.getDescription().isEmpty()) {
      targetingSource.setSignature(jidTargetingInfo.getDescription());
      changed = true;
    }
    return changed;
  }
}
