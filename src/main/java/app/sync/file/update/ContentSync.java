/*
 * Updates an order state from a ticket group item, comparing strings case-sensitively and the
 * optional label with Objects.equal. The description is touched only when the item has a name, and
 * the signature only when the item's description is non-empty. Those two fields are therefore
 * never cleared from this source.
 */
package app.sync.file.update;

import app.order.model.OrderState;
import app.ticket.model.TicketGroup;
import app.util.collect.StringUtils;

import com.google.common.base.Objects;
import com.google.common.base.Optional;

public final class ContentSync
        implements SourceSync {
    private final TicketGroup.TicketGroupItem source;

    public ContentSync(TicketGroup.TicketGroupItem item) {
        source = item;
    }

    @Override
    public boolean sync(OrderState order) {
        boolean update = false;
        // The comparison is case-sensitive: a code "ab" against the display name "AB" counts as a
        // change and rewrites the handle.
        if (
            !StringUtils
                .equalsCaseSensitive(
                    order.getDisplayName(),
                    source.getCode()
                )
        ) {
            update = true;
            order.setHandle(source.getCode());
        }
        Optional<String> opt = source.getNameOptional();
        if (opt.isPresent()) {
            if (
                !StringUtils
                    .equalsCaseSensitive(
                        order.getDescription(),
                        opt.get()
                    )
            ) {
                update = true;
                order.setDescription(opt.get());
            }
        }
        // Both sides are Optionals; an absent raw name against a present label clears the label
        // with null.
        if (
            !Objects
                .equal(
                    order.getLabel2(),
                    source.getRawName()
                )
        ) {
            update = true;
            order.setLabel(
                source.getRawName().orNull()
            );
        }
        if (!source.getDescription().isEmpty()) {
            if (
                !StringUtils
                    .equalsCaseSensitive(
                        order.getSignature(),
                        source.getDescription()
                    )
            ) {
                update = true;
                order.setSignature(
                    source.getDescription()
                );
            }
        }
        return update;
    }
}
