package app.event.bus;

import app.model.marker.PlaceholderMarker;

import com.google.common.eventbus.EventBus;

/**
 * The bus of the signed-in user's own profile: flush() tells the subscribed screens, through a
 * PlaceholderMarker, that the profile was saved anew.
 */
public final class EventBus2 extends EventBus {
    private static final EventBus2 INSTANCE = new EventBus2();

    public static EventBus2 getInstance() {
        return INSTANCE;
    }

    private EventBus2() {
        super("profile");
    }

    public void flush() {
        post(new PlaceholderMarker());
    }
}
