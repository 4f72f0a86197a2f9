package app.settings3;

/**
 * Read view of a JSON object: key test and text of a value. Config extends it, so every config
 * is one.
 */
public interface JsonUtils {

    boolean has(String key);

    String getString(String key) throws ConfigException;
}
