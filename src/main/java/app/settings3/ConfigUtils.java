package app.settings3;

/**
 * Settings's readers, plus the payload of a change event, which sits under "data" whatever the
 * kind of change.
 */
public class ConfigUtils extends Settings {

    private static final String DATA = "data";

    protected ConfigUtils() {
    }

    /**
     * The array under "data"; EmptyArray when there is none.
     */
    public static ConfigArray getArray(Config config) {
        return getConfigArray(config, DATA);
    }

    /**
     * The object under "data"; EmptyConfig when there is none.
     */
    public static Config getObject(Config config) {
        return getChildConfig(config, DATA);
    }
}
