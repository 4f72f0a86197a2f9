/*
 * Updates an order state's handle, signature, description and address from a conversation and
 * reports whether any of them changed.
 */
package app.sync.file.update;

import app.conversation.model2.GeneralConversation;
import app.order.model.OrderState;
import app.geo.CountdownInfo;
import app.util.collect.StringUtils;

import com.google.common.base.Optional;

public final class PathSourceSync
        implements SourceSync {
    private final GeneralConversation source;

    public PathSourceSync(GeneralConversation chat) {
        source = chat;
    }

    @Override
    public boolean sync(OrderState chat) {
        boolean update = false;
        if (
            !StringUtils
                .equalsCaseSensitive(
                    chat.getDisplayName(),
                    source.getId()
                )
        ) {
            update = true;
            chat.setHandle(source.getId());
        }
        if (
            !StringUtils
                .equalsCaseSensitive(
                    chat.getSignature(),
                    source.getSignature()
                )
        ) {
            update = true;
            chat.setSignature(
                source.getSignature()
            );
        }
        // An absent title is compared and written as an empty string, so it blanks a description
        // that holds text.
        if (
            !StringUtils
                .equalsCaseSensitive(
                    chat.getDescription(),
                    source.getTitle().or("")
                )
        ) {
            chat.setDescription(
                source.getTitle().or("")
            );
            update = true;
        }
        Optional<CountdownInfo> opt = source.getParticipant();
        // The target's address must be non-null here, since equals is called on it directly; a
        // differing participant is written and, as the last check, ends the method with true.
        if (
            opt.isPresent()
                    && !chat.getAddress()
                    .equals(opt.get())
        ) {
            chat.withAddress(opt.get());
            return true;
        }
        return update;
    }
}
