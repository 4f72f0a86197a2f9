/*
 * Writes a presence update onto an OrderBase, choosing one of three paths from the presence kind.
 * Each path writes the flag, the time and the owner together and returns true only when it wrote
 * them; any other kind changes nothing and returns false.
 */
package app.chat.sync.apply;

import app.model.presence.OfflineImplicitPresence;
import app.model.presence.OfflinePresence;
import app.model.presence.Presence;
import app.order.model.OrderBase;
import app.privacy.OnlineStatus;

public final class PresenceApplier implements ChangeApplier {
    private final Presence presenceValue;

    public PresenceApplier(Presence presence) {
        this.presenceValue = presence;
    }

    private boolean applyOnline(OrderBase orderBase) {
        // Only an order whose isAnonymous reports false is updated; otherwise nothing is written
        // and false is returned.
        if (!orderBase.isAnonymous()) {
            orderBase.setPaid(true);
            orderBase.setCreatedAt(-1L);
            orderBase.setOwner(OnlineStatus.UNKNOWN);
            return true;
        }
        return false;
    }

    private boolean applyExplicitTime(OrderBase presence, OfflinePresence offlinePresence) {
        boolean isDirty = false;
        // Only the stored time decides; if it already matches, the flag and owner are left as they
        // are even when they differ.
        if (presence.getCreatedAt() != offlinePresence.getTimestamp()) {
            presence.setPaid(false);
            presence.setCreatedAt(offlinePresence.getTimestamp());
            presence.setOwner(OnlineStatus.UNKNOWN);
            isDirty = true;
        }
        return isDirty;
    }

    private boolean applyImplicitTime(OrderBase presence, OfflineImplicitPresence offlineImplicitPresence) {
        boolean isDirty = false;
        // Here only the owner decides, compared by reference; e.g. an order holding time 500 and
        // the same owner object as the details stays untouched.
        if (presence.getOwner() != offlineImplicitPresence.getDetails()) {
            presence.setPaid(false);
            presence.setCreatedAt(-1L);
            presence.setOwner(offlineImplicitPresence.getDetails());
            isDirty = true;
        }
        return isDirty;
    }

    @Override
    public boolean apply(OrderBase orderBase) {
        switch (this.presenceValue.getPresence()) {
            case ONLINE:
                return applyOnline(orderBase);
            case OFFLINE_WITH_EXPLICIT_LAST_ACTIVE_TIME:
                // Each cast relies on the presence kind being backed by the matching subclass; a
                // mismatch throws ClassCastException.
                return applyExplicitTime(orderBase, (OfflinePresence) this.presenceValue);
            case OFFLINE_WITH_IMPLICIT_LAST_ACTIVE_TIME:
                return applyImplicitTime(orderBase, (OfflineImplicitPresence) this.presenceValue);
            default:
                return false;
        }
    }
}
