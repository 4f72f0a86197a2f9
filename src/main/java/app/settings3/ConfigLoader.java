/*
 * Static entry points forward config creation and loading to ConfigRegistry. Protected put helpers
 * let subclasses write typed values into a Config, and both boolean helpers store flags as ints.
 */
package app.settings3;

/**
 *
 * Config loader delegating creation and loading to ConfigRegistry
 *
 */
public class ConfigLoader {
    protected ConfigLoader() {
        super();
    }

    public static ConfigArray createArray() {
        return ConfigRegistry.createArray();
    }

    public static Config createDefaultConfig() {
        return ConfigRegistry.createDefaultConfig();
    }

    /**
     * Any ConfigException from the registry passes through unchanged.
     */
    public static Config loadConfig(String fileName) throws ConfigException {
        return ConfigRegistry.loadConfig(fileName);
    }

    protected static void putInt(Config config, String key, int value) {
        config.put(key, value);
    }

    protected static void putLong(Config config, String field, long value) {
        config.put(field, value);
    }

    protected static void putArray(Config config, String field, ConfigArray array) {
        config.put(field, array);
    }

    /**
     * value is unboxed, so it must be non-null; true is stored as 1 and false as 0, the same as
     * putFlag.
     */
    protected static void putBoolean(Config config, String field, Boolean value){
        int code = 0;
        if (value){
            code = 1;
        }

        config.put(field, code);
    }

    protected static void putString(Config config, String field, String value) {
        config.put(field, value);
    }

    protected static void putFlag(Config config, String flag, boolean value){
        int code = 0;
        if (value){
            code = 1;
        }

        config.put(flag, code);
    }
}
