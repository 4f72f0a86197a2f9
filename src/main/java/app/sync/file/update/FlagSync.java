/*
 * Copies an admin flag and an optional join time from a flag provider onto an order state.
 */
package app.sync.file.update;

import app.group.detail.FlagProvider;
import app.order.model.OrderState;

import com.google.common.base.Optional;

public final class FlagSync
        implements SourceSync {
    private final FlagProvider source;

    public FlagSync(FlagProvider provider) {
        source = provider;
    }

    @Override
    public boolean sync(OrderState chat) {
        boolean update = false;
        update =
            chat.isAnonymous() != source.isAdmin();
        if (update)
            chat.setPaid(source.isAdmin());
        // A present join time is always written and reported as a change, even when it matches the
        // current creation time.
        Optional<Long> time = source.getJoinTime();
        if (time.isPresent()) {
            update = true;
            chat.setCreatedAt(
                time.get()
            );
        }
        return update;
    }
}
