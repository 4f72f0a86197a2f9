/*
 * Online presence carrying a lastSeen long; getPresence always reports ONLINE, whatever that value
 * is.
 */
package app.model.presence;

public final class OnlinePresence extends Presence {
    private final long lastSeen;

    public OnlinePresence(long userId, long lastSeen) {
        super(userId);
        this.lastSeen = lastSeen;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    @Override
    public PresenceState getPresence() {
        return PresenceState.ONLINE;
    }
}
