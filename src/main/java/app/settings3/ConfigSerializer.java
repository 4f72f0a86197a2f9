package app.settings3;

/**
 * Writes a list of strings as a JSON array, e.g. ["a","b"]; ListParser.normalize reads it back.
 */
public final class ConfigSerializer {

    private ConfigSerializer() {
    }

    public static ConfigArray serialize(Iterable<String> values) {
        ConfigArray array = ConfigRegistry.createArray();
        for (String value : values) {
            array.put(value);
        }
        return array;
    }
}
