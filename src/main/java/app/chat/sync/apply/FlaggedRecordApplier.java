/*
 * Copies the enabled flag, deadline and detail of a FlaggedRecord onto an OrderBase, one field at
 * a time, and reports whether any field was written.
 */
package app.chat.sync.apply;

import app.order.model.OrderBase;

import app.event2.FlaggedRecord;

public final class FlaggedRecordApplier implements ChangeApplier {
    private final FlaggedRecord flaggedRecord;

    public FlaggedRecordApplier(FlaggedRecord flaggedRecord) {
        this.flaggedRecord = flaggedRecord;
    }

    @Override
    public boolean apply(OrderBase orderBase) {
        boolean isDirty = false;
        if (orderBase.isAnonymous() != this.flaggedRecord.isEnabled()) {
            orderBase.setPaid(this.flaggedRecord.isEnabled());
            isDirty = true;
        }
        if (orderBase.getCreatedAt() != this.flaggedRecord.getDeadline()) {
            orderBase.setCreatedAt(this.flaggedRecord.getDeadline());
            isDirty = true;
        }
        // The owner is compared with != rather than equals. Returning true directly matches
        // setting isDirty, as this is the last check and earlier writes need no separate report.
        if (orderBase.getOwner() != this.flaggedRecord.getDetail()) {
            orderBase.setOwner(this.flaggedRecord.getDetail());
            return true;
        }
        return isDirty;
    }
}
