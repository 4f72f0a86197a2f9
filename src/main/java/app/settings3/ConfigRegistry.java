package app.settings3;

import app.cache.json.JsonFactory;

/**
 * Where configs come from: every empty or parsed Config and ConfigArray is made by the factory
 * held here (JSON objects by default). The several names for one operation are kept for the
 * callers that use them.
 */
public final class ConfigRegistry {

    private static final ConfigFactory factory = new JsonFactory();

    private ConfigRegistry() {
    }

    /**
     * Parses JSON object text. Empty or null text gives an empty config; malformed text throws.
     */
    public static Config parse(String text) throws ConfigException {
        return factory.createObject(text);
    }

    public static Config parseConfig(String text) throws ConfigException {
        return parse(text);
    }

    public static Config loadConfig(String text) throws ConfigException {
        return parse(text);
    }

    public static JsonUtils parseJson(String text) throws ConfigException {
        return parse(text);
    }

    /**
     * Parses JSON array text. Empty or null text gives an empty array; malformed text throws.
     */
    public static ConfigArray parseArray(String text) throws ConfigException {
        return factory.createArray(text);
    }

    /**
     * The values of a JSON array text such as ["a","b"].
     */
    public static ConfigArray splitValues(String text) throws ConfigException {
        return parseArray(text);
    }

    /**
     * A new, empty, writable config.
     */
    public static Config create() {
        return factory.createObject();
    }

    public static Config createConfig() {
        return create();
    }

    public static Config createDefaultConfig() {
        return create();
    }

    public static Config getConfig() {
        return create();
    }

    public static Config defaultConfig() {
        return create();
    }

    public static Config empty() {
        return create();
    }

    /**
     * A new, empty, writable array.
     */
    public static ConfigArray createArray() {
        return factory.createArray();
    }

    public static ConfigArray newArray() {
        return createArray();
    }
}
