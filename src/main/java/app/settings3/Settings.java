package app.settings3;

import app.log.AsyncLog;
import com.google.common.base.Optional;

/**
 * Helpers for reading config values that fall back to a default
 * (or an absent Optional) instead of failing on missing or malformed entries.
 */
public class Settings {

    /**
     * Only static helpers; the protected constructor still allows subclassing.
     */
    protected Settings() {
    }

    /*
     * Boolean retrieval methods
     */

    public static boolean hasKey(Config config, String key){
        return config.hasKey(key);
    }

    /**
     * Reads the key as an int: only 1 is true and any other int is false. Text such as "true"
     * fails to parse and gives absent. Example: "1" is true, "2" is false.
     */
    public static Optional<Boolean> getBooleanOptional(Config config, String key) {
        Optional<Boolean> result = Optional.absent();

        Optional<Integer> value = getIntOptional(config, key);
        if (value.isPresent()){
            result = Optional.of(1 == value.get()); // convention is 1 for true
        }
        return result;
    }

    /**
     * Missing or unparseable keys read as false.
     */
    public static boolean getBoolean(Config config, String key) {
        return getBooleanOptional(config, key).or(false);
    }

    public static Boolean getBooleanObject(Config config, String key) {
        return getBooleanOptional(config, key).orNull();
    }

    /**
     * Missing or unparseable keys read as true, but a stored 0 still reads false.
     */
    public static boolean getBooleanOrTrue(Config config, String key) {
        return getBooleanOptional(config, key).or(true);
    }

    /*
     * Double retrieval methods
     */

    public static Optional<Double> getDoubleOptional(Config config, String key) {
        Optional<String> maybe = getStringOptional(config, key);
        Optional<Double> result = Optional.absent();

        // Catches any Exception, so malformed text is logged and gives absent. Double.parseDouble
        // also accepts "NaN", "Infinity" and "1e3". An empty string is logged as a failure here,
        // unlike in getIntOptional.
        try {
            if (maybe.isPresent()) {
                result = Optional.of(Double.parseDouble(maybe.get()));
            }
        }
        catch (Exception ex){
            AsyncLog.exception(ex);
        }
        return result;
    }

    public static double getDouble(Config config, String key, double defaultValue) {
        return getDoubleOptional(config, key).or(defaultValue);
    }

    /**
     * A stored "-1" also returns -1, so callers cannot tell it from a missing key.
     */
    public static double getDoubleOrNegativeOne(Config config, String key) {
        return getDouble(config,key,-1);
    }

    public static double getDoubleOrZero(Config config, String key) {
        return getDoubleOptional(config, key).or(0.0);

    }

    public static Optional<Float> getFloatOptional(Config config, String key) {
        Optional<Float> result = Optional.absent();

        Optional<String> maybe = getStringOptional(config, key);
        try {
            if (maybe.isPresent()) {
                result = Optional.of(Float.parseFloat(maybe.get()));
            }
        }
        catch (Exception ex){
            AsyncLog.exception(ex);
        }
        return result;
    }

    /*
     * Integer retrieval methods
     */

    public static Optional<Integer> getIntOptional(Config config, String key) {
        Optional<Integer> result = Optional.absent();

        // For EmptyConfig this check is always false, so its keys read as absent.
        if (hasKey(config, key)) {
            try {
                Optional<String> maybe = getStringOptional(config, key);

                // An empty string gives absent without logging. Other malformed text such as "1.5"
                // is logged and gives absent.
                if (maybe.isPresent() && !maybe.get().isEmpty()) {
                    result = Optional.of(Integer.parseInt(maybe.get()));
                }
            }
            catch (NumberFormatException ex){
                AsyncLog.exception(ex);
            }
        }
        return result;

    }

    public static int getIntOrDefault(Config config, String key, int defaultValue) {
        return getIntOptional(config, key).or(defaultValue);
    }

    public static int getIntOrNegativeOne(Config config, String key) {
        return getIntOrDefault(config, key, -1);
    }

    /**
     * Same as getIntOrNegativeOne, with key and config in swapped order.
     */
    @Deprecated
    public static int getIntSwapped(String key, Config config) {
        return getIntOrNegativeOne(config, key);
    }

    public static Integer getIntegerOrNull(Config config, String key) {
        return getIntOptional(config, key).orNull();
    }

    public static int getIntOrZero(Config config, String key) {
        return getIntOptional(config, key).or(0);
    }

    /*
     * Array retrieval methods
     */

    public static ConfigArray getConfigArray(Config config, String key) {
        // Never returns null: a missing key, a null array or a ConfigException all give the shared
        // EmptyArray.
        ConfigArray result = EmptyArray.getInstance();

        if (config.hasKey(key)) {
            try {
                ConfigArray array = config.getArray(key);

                if (array != null) {
                    result = array;
                }
            }
            catch (ConfigException ex){
                AsyncLog.exception(ex);
            }
        }

        return result;
    }

    public static Config getConfig(ConfigArray array, int position) {
        // A null result or a ConfigException gives the shared EmptyConfig; other exceptions
        // propagate.
        Config result = EmptyConfig.getInstance();
        try {
            Config config = array.getConfig(position);

            if (config != null) {
                result = config;
            }
        }
        catch (ConfigException ex){
            AsyncLog.exception(ex);
        }

        return result;
    }

    /*
     * Config retrieval methods
     */

    public static Config getChildConfig(Config config, String key) {
        // Same fallback rule as getConfigArray, so chained lookups on missing keys never yield
        // null.
        Config result = EmptyConfig.getInstance();

        if (config.hasKey(key)) {
            try {
                Config child = config.getChild(key);
                if (child != null) {
                    result = child;
                }
            }
            catch (ConfigException ex){
                AsyncLog.exception(ex);
            }
        }

        return result;
    }

    /*
     * Long retrieval methods
     */

    public static Optional<Long> getLongOptional(Config config, String key) {
        Optional<Long> result = Optional.absent();

        Optional<String> maybe = getStringOptional(config, key);
        if (maybe.isPresent()) {
            // Unlike getIntOptional, an empty string is parsed here, so it is logged as a
            // NumberFormatException before giving absent.
            try {
                result = Optional.of(Long.parseLong(maybe.get()));
            }
            catch (NumberFormatException ex){
                AsyncLog.exception(ex);
            }
        }

        return result;
    }

    /**
     * Takes field before config, the reverse of the public getters.
     */
    private static long getLongOrDefault(String field, Config config, long defaultValue) {
        return getLongOptional(config, field).or(defaultValue);
    }

    /**
     * -1 means missing or unparseable, and also a stored -1.
     */
    public static long getLong(Config config, String key) {
        return getLongOrDefault(key, config, -1);
    }

    public static Long getLongOrNull(Config config, String key) {
        return getLongOptional(config, key).orNull();
    }

    /*
     * String retrieval methods
     */

    public static Optional<String> getStringOptional(Config config, String key) {
        Optional<String> result = Optional.absent();

        // EmptyConfig.getString returns "" but its hasKey is false, so this check makes its keys
        // absent rather than empty.
        if (hasKey(config, key)) {
            try {
                String stringField = config.getString(key);
                // Optional.of throws NullPointerException on null, and that exception is not
                // caught here.
                result = Optional.of(stringField);
            }
            catch (ConfigException ex){
                AsyncLog.exception(ex);
            }
        }
        return result;
    }

    public static String getStringOrDefault(Config config, String key, String defaultValue) {
        return getStringOptional(config, key).or(defaultValue);
    }

    public static String getStringOrEmpty(Config config, String key) {
        return getStringOptional(config, key).or("");
    }

    public static String getStringOrNull(Config config, String key) {
        return getStringOptional(config, key).orNull();
    }
}
