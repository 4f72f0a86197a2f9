package app.adapter.model.share;

import app.group.detail.FlagProvider;
import app.order.model.OrderEditor;

import com.google.common.base.Optional;

/**
 * Sets an official profile's admin flag and join time from a FlagProvider.
 */
public final class FlagUpdater {
    private final FlagProvider source;

    public FlagUpdater(FlagProvider source) {
        this.source = source;
    }

    public boolean applyTo(OrderEditor profile) {
        boolean changed = profile.isAnonymous() != source.isAdmin();
        if (changed) {
            profile.setPaid(source.isAdmin());
        }
        // A present join time is always written and reported, as FlagSync does.
        Optional<Long> time = source.getJoinTime();
        if (time.isPresent()) {
            profile.setCreatedAt(time.get());
            changed = true;
        }
        return changed;
    }
}
