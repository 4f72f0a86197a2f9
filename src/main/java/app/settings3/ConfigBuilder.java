package app.settings3;

/**
 * Fills a config key by key and hands it out with build(). Booleans are written as 1 and 0, the
 * form Settings.getBoolean reads. A null value leaves its key out. Every put returns the
 * builder, so calls can be chained.
 */
public class ConfigBuilder {

    private final Config config;

    public ConfigBuilder() {
        this(ConfigRegistry.createConfig());
    }

    /**
     * Goes on filling the given config.
     */
    public ConfigBuilder(Config config) {
        this.config = config;
    }

    /**
     * The config filled so far; later puts still reach it.
     */
    public Config build() {
        return config;
    }

    public ConfigBuilder put(String key, Object value) {
        config.put(key, value);
        return this;
    }

    public ConfigBuilder putString(String key, String value) {
        return put(key, value);
    }

    public ConfigBuilder putStringOrNull(String key, String value) {
        return put(key, value);
    }

    public ConfigBuilder putNullableString(String key, String value) {
        return put(key, value);
    }

    public ConfigBuilder putOptionalString(String key, String value) {
        return put(key, value);
    }

    public ConfigBuilder putStringIf(boolean condition, String key, String value) {
        return condition ? put(key, value) : this;
    }

    public ConfigBuilder putText(String key, String value) {
        return put(key, value);
    }

    public ConfigBuilder putInt(String key, int value) {
        return put(key, value);
    }

    public ConfigBuilder putIntValue(String key, int value) {
        return put(key, value);
    }

    public ConfigBuilder putInteger(String key, Integer value) {
        return put(key, value);
    }

    public ConfigBuilder putIntObject(String key, Integer value) {
        return put(key, value);
    }

    public ConfigBuilder putNullableInt(String key, Integer value) {
        return put(key, value);
    }

    public ConfigBuilder putOptionalInt(String key, Integer value) {
        return put(key, value);
    }

    public ConfigBuilder putIntIf(boolean condition, String key, int value) {
        return condition ? put(key, value) : this;
    }

    public ConfigBuilder putIfPresent(boolean present, String key, int value) {
        return putIntIf(present, key, value);
    }

    public ConfigBuilder putLong(String key, long value) {
        return put(key, value);
    }

    public ConfigBuilder putLong(String key, Long value) {
        return put(key, value);
    }

    /**
     * Writes the whole part of value.
     */
    public ConfigBuilder putLong(String key, float value) {
        return putLong(key, (long) value);
    }

    public ConfigBuilder putNumber(String key, long value) {
        return put(key, value);
    }

    public ConfigBuilder putLongOrNull(String key, Long value) {
        return put(key, value);
    }

    public ConfigBuilder putLongObject(String key, Long value) {
        return put(key, value);
    }

    public ConfigBuilder putNullableLong(String key, Long value) {
        return put(key, value);
    }

    public ConfigBuilder putOptionalLong(String key, Long value) {
        return put(key, value);
    }

    public ConfigBuilder putLongIf(boolean condition, String key, long value) {
        return condition ? put(key, value) : this;
    }

    public ConfigBuilder putDouble(String key, double value) {
        return put(key, value);
    }

    public ConfigBuilder putBoolean(String key, boolean value) {
        return put(key, value ? 1 : 0);
    }

    public ConfigBuilder putFlag(String key, boolean value) {
        return putBoolean(key, value);
    }

    public ConfigBuilder putBooleanFlag(String key, boolean value) {
        return putBoolean(key, value);
    }

    public ConfigBuilder putValue(String key, boolean value) {
        return putBoolean(key, value);
    }

    public ConfigBuilder putValue(String key, int value) {
        return put(key, value);
    }

    public ConfigBuilder putValue(String key, String value) {
        return put(key, value);
    }

    public ConfigBuilder putObject(String key, Object value) {
        return put(key, value);
    }

    public ConfigBuilder putConfig(String key, Config value) {
        return put(key, value);
    }

    public ConfigBuilder putArray(String key, ConfigArray value) {
        return put(key, value);
    }

    public ConfigBuilder putList(String key, ConfigArray value) {
        return put(key, value);
    }
}
