package app.state;

/**
 * Stopgap until the core part's SettingsStore (the signed-in user's profile) lands; it keeps only
 * what the chat model reads: the user id, -1 before sign-in.
 */
public final class SettingsStore {

    private static final SettingsStore INSTANCE = new SettingsStore();

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public long getUserId() {
        return -1L;
    }
}
