package app.lifecycle;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's foreground/background state as the application reports it, and the tasks that run
 * each time the app enters a state.
 */
public final class AppStatus {
    private static final Map<AppState, List<Runnable>> listeners = new EnumMap<>(AppState.class);
    private static volatile AppState current;

    static {
        for (AppState state : AppState.values()) {
            listeners.put(state, new CopyOnWriteArrayList<Runnable>());
        }
    }

    private AppStatus() {
    }

    public static void addStatusListener(AppState state, Runnable listener) {
        listeners.get(state).add(listener);
    }

    /**
     * Records the state and runs its listeners, in the order they were added, on this thread.
     */
    public static void notifyStatus(AppState state) {
        current = state;
        for (Runnable listener : listeners.get(state)) {
            listener.run();
        }
    }

    /**
     * True once the app has been reported in the background (and not back in front since).
     */
    public static boolean isEnabled() {
        return current == AppState.BACKGROUND;
    }
}
