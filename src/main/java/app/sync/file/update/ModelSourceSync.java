/*
 * Reconciles an order state with a receipt's general record and overwrites every compared field
 * with the receipt's value. A TextSyncChecker built from the receipt's source runs first and seeds
 * the flag. Optional receipt values are written with orNull, so an absent value clears the target
 * field. String fields are compared case-sensitively.
 */
package app.sync.file.update;

import app.chat.sync.check.TextSyncChecker;
import app.order.model.OrderState;
import app.ticket.model.Receipt;
import app.util.collect.StringUtils;

import com.google.common.base.Objects;

public final class ModelSourceSync
        implements SourceSync {
    private final Receipt.ReceiptGeneral source;

    public ModelSourceSync(
            Receipt.ReceiptGeneral model
    ) {
        source = model;
    }

    @Override
    public boolean sync(OrderState order) {
        boolean update = false;
        TextSyncChecker userSync = new TextSyncChecker(
            source.getSource()
        );
        update = userSync.sync(order);
        if (
            !StringUtils
                .equalsCaseSensitive(
                    source.getMessage(),
                    order.getDescription()
                )
        ) {
            update = true;
            order.setDescription(source.getMessage());
        }
        // The receipt's flagged state is compared with isAnonymous and written through setPaid.
        if (
            source.isFlagged() != order.isAnonymous()
        ) {
            update = true;
            order.setPaid(source.isFlagged());
        }
        if (
            source.getTimestamp() != order.getCreatedAt()
        ) {
            update = true;
            order.setCreatedAt(
                source.getTimestamp()
            );
        }
        if (
            source.getMeta() != order.getOwner()
        ) {
            update = true;
            order.setOwner(source.getMeta());
        }
        // An absent target label compares as an empty string, so a receipt code of "" counts as
        // matching it and leaves the label absent.
        if (
            !StringUtils
                .equalsCaseSensitive(
                    source.getCode(),
                    order.getLabel2().or("")
                )
        ) {
            update = true;
            order.setLabel(source.getCode());
        }
        // The Optional from getTagOrNull is compared with the tagline and unwrapped with orNull on
        // a difference, so an absent tag clears the tagline.
        if (
            !Objects
                .equal(
                    source.getTagOrNull(),
                    order.getTagline()
                )
        ) {
            update = true;
            order.setTagline(
                source.getTagOrNull().orNull()
            );
        }
        // Count, limit and index are compared with the target's priority, weight and quantity and
        // written through setRetryCount, setQuantity and setPriority. Example: an absent count
        // against a present priority of 2 writes null through setRetryCount.
        if (
            !Objects
                .equal(
                    source.getCount(),
                    order.getPriority()
                )
        ) {
            update = true;
            order.setRetryCount(
                source.getCount().orNull()
            );
        }
        if (
            !Objects
                .equal(
                    source.getLimit(),
                    order.getWeight()
                )
        ) {
            update = true;
            order.setQuantity(
                source.getLimit().orNull()
            );
        }
        if (
            !Objects
                .equal(
                    source.getIndex(),
                    order.getQuantity()
                )
        ) {
            update = true;
            order.setPriority(
                source.getIndex().orNull()
            );
        }
        // The suffix becomes the note; an absent suffix against a present label Optional writes
        // null.
        if (
            !Objects
                .equal(
                    source.getSuffix(),
                    order.getLabelOptional()
                )
        ) {
            update = true;
            order.setNote(
                source.getSuffix().orNull()
            );
        }
        if (
            !Objects
                .equal(
                    source.getTag(),
                    order.getTag()
                )
        ) {
            update = true;
            order.setCode(
                source.getTag().orNull()
            );
        }
        // An order not yet refreshed is refreshed after syncing, and the method returns true even
        // if no field differed.
        if (order.isBanned()) return update;
        order.refresh();
        return true;
    }
}
