package app.settings3;

/**
 * Writes values into a config, the config coming last. A null value leaves its key out.
 */
public final class PayloadHelper {

    private PayloadHelper() {
    }

    public static Config create() {
        return ConfigRegistry.createConfig();
    }

    public static Config createConfig() {
        return create();
    }

    public static void put(String key, Object value, Config config) {
        config.put(key, value);
    }

    public static void putString(String key, String value, Config config) {
        config.put(key, value);
    }

    public static void putOptionalString(String key, String value, Config config) {
        config.put(key, value);
    }

    public static void putInt(String key, int value, Config config) {
        config.put(key, value);
    }

    public static void putLong(String key, long value, Config config) {
        config.put(key, value);
    }
}
