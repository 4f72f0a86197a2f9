/*
 * Copies fields from a member event's initiator reference onto an order state and reports whether
 * any was written. Each field is gated by a presence or visibility check on the reference.
 */
package app.sync.file.update;

import app.chat.event3.MemberEvent.InitiatorRef;
import app.order.model.OrderState;
import app.util.collect.StringUtils;

import com.google.common.base.Objects;

public final class ExtraSourceSync
        implements SourceSync {
    private final InitiatorRef source;

    public ExtraSourceSync(InitiatorRef ref) {
        source = ref;
    }

    @Override
    public boolean sync(OrderState chat) {
        boolean update = false;
        // The handle is written only when the reference has a name and its mime type differs from
        // the display name; as the first check, this assigns the flag directly.
        update = source.hasName()
                && !Objects
                .equal(
                    chat.getDisplayName(),
                    source.getMimeType()
                );
        if (update)
            chat.setHandle(source.getMimeType());
        if (
            source.hasAvatar()
                    && !Objects
                    .equal(
                        chat.getNote(),
                        source.getAvatarUrl()
                    )
        ) {
            chat.setReference(
                source.getAvatarUrl()
            );
            update = true;
        }
        if (
            source.isVisible()
                    && !Objects
                    .equal(
                        chat.getAddress(),
                        source.getProfile()
                    )
        ) {
            chat.withAddress(
                source.getProfile()
            );
            update = true;
        }
        // Only a non-empty signature that differs is written, ending the method with true; an
        // empty signature never replaces the target's.
        if (
            !StringUtils
                .isEmpty(source.getSignature())
                    && !Objects
                    .equal(
                        source.getSignature(),
                        chat.getSignature()
                    )
        ) {
            chat.setSignature(
                source.getSignature()
            );
            return true;
        }
        return update;
    }
}
