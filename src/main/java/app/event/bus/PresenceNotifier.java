package app.event.bus;

import com.google.common.eventbus.EventBus;

/**
 * The bus of contacts going online and offline.
 */
public final class PresenceNotifier extends EventBus {
    private static final PresenceNotifier INSTANCE = new PresenceNotifier();

    public static PresenceNotifier getInstance() {
        return INSTANCE;
    }

    private PresenceNotifier() {
        super("presence");
    }

    public void notifyOnline(long userId) {
        post(new PresenceChanged(userId, true));
    }

    public void notifyOffline(long userId) {
        post(new PresenceChanged(userId, false));
    }

    public static final class PresenceChanged {
        public final long userId;
        public final boolean online;

        PresenceChanged(long userId, boolean online) {
            this.userId = userId;
            this.online = online;
        }
    }
}
