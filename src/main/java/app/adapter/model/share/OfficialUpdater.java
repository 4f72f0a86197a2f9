package app.adapter.model.share;

import app.chat.sync.check.TextSyncChecker;
import app.order.model.OrderEditor;
import app.ticket.model.Receipt;

import com.google.common.base.Objects;

/**
 * Brings an official profile in line with a fetched ReceiptOfficial: credentials, title, flag,
 * time, owner, label and summary. Reports whether anything changed.
 */
public final class OfficialUpdater {
    private final Receipt.ReceiptOfficial source;

    public OfficialUpdater(Receipt.ReceiptOfficial source) {
        this.source = source;
    }

    public boolean applyTo(OrderEditor profile) {
        boolean changed = new TextSyncChecker(source.getSource()).sync(profile);
        if (!Objects.equal(source.getMessage(), profile.getDescription())) {
            profile.setDescription(source.getMessage());
            changed = true;
        }
        if (source.isFlagged() != profile.isAnonymous()) {
            profile.setPaid(source.isFlagged());
            changed = true;
        }
        if (source.getTimestamp() != profile.getCreatedAt()) {
            profile.setCreatedAt(source.getTimestamp());
            changed = true;
        }
        if (source.getMeta() != profile.getOwner()) {
            profile.setOwner(source.getMeta());
            changed = true;
        }
        if (!Objects.equal(source.getCode(), profile.getLabel4())) {
            profile.setLabel(source.getCode());
            changed = true;
        }
        if (!Objects.equal(source.getTagOrNull(), profile.getTagline())) {
            profile.setTagline(source.getTagOrNull().orNull());
            changed = true;
        }
        return changed;
    }
}
