package app.adapter.model.share;

import app.order.model.OrderEditor;
import app.ticket.model.TicketGroup;

import com.google.common.base.Objects;
import com.google.common.base.Optional;

/**
 * Brings an official profile in line with one entry of a user list: code, name, raw name and
 * description, as ContentSync does for general users.
 */
public final class ReceiptDetailUpdater {
    private final TicketGroup.TicketGroupItem source;

    public ReceiptDetailUpdater(TicketGroup.TicketGroupItem source) {
        this.source = source;
    }

    public boolean applyTo(OrderEditor profile) {
        boolean changed = false;
        if (!Objects.equal(profile.getDisplayName(), source.getCode())) {
            profile.setHandle(source.getCode());
            changed = true;
        }
        // An absent name leaves the title as it is.
        Optional<String> name = source.getNameOptional();
        if (name.isPresent() && !Objects.equal(profile.getDescription(), name.get())) {
            profile.setDescription(name.get());
            changed = true;
        }
        if (!Objects.equal(profile.getLabel4(), source.getRawName().orNull())) {
            profile.setLabel(source.getRawName().orNull());
            changed = true;
        }
        // An empty description never overwrites the signature.
        if (!source.getDescription().isEmpty()
                && !Objects.equal(profile.getSignature(), source.getDescription())) {
            profile.setSignature(source.getDescription());
            changed = true;
        }
        return changed;
    }
}
