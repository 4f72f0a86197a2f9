package app.event.bus;

import app.model.marker.PlaceholderMarker;

import com.google.common.eventbus.EventBus;

/**
 * The bus of the signed-in user's own profile: flush() tells the subscribed screens, through a
 * PlaceholderMarker, that the profile was saved anew.
 */
public final class ProfileEventBus extends EventBus {
    private static final ProfileEventBus INSTANCE = new ProfileEventBus();

    public static ProfileEventBus getInstance() {
        return INSTANCE;
    }

    private ProfileEventBus() {
        super("profile");
    }

    public void flush() {
        post(new PlaceholderMarker());
    }
}
