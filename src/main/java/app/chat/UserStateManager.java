package app.chat;

import app.cache.tagged.TaggedEntry;
import app.command.dispatch.payload.SessionPayload;
import app.config2.FeatureFlag;
import app.presence.PresenceSwitch;
import app.resource.profile.PresenceState;
import app.session.SessionBase;

/**
 * Tells the server the presence the app is in again, as PresenceManager does when it switches:
 * after the server's version data has changed, the current state is sent once more. States with
 * no switch of their own (in a room, screen off) send nothing.
 */
public final class UserStateManager {
    private static final UserStateManager INSTANCE = new UserStateManager();

    public static UserStateManager getInstance() {
        return INSTANCE;
    }

    private UserStateManager() {
    }

    public void update(long userId, PresenceState state) {
        PresenceSwitch action = toSwitch(state);
        if (FeatureFlag.isEnabled() && PresenceSwitch.UNKNOWN != action) {
            SessionBase.getInstance().sendMessage(new SessionPayload(new TaggedEntry(userId, action)));
        }
    }

    private static PresenceSwitch toSwitch(PresenceState state) {
        switch (state) {
            case ONLINE:
                return PresenceSwitch.SWITCH_TO_ONLINE;
            case BACKGROUND:
                return PresenceSwitch.SWITCH_TO_BACKGROUND;
            case OFFLINE:
                return PresenceSwitch.SWITCH_TO_OFFLINE;
            default:
                return PresenceSwitch.UNKNOWN;
        }
    }
}
