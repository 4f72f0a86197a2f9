package app.settings3;

/**
 * Makes the configs and arrays ConfigRegistry hands out, empty or parsed from JSON text.
 */
public interface ConfigFactory {

    Config createObject();

    Config createObject(String json) throws ConfigException;

    ConfigArray createArray();

    ConfigArray createArray(String json) throws ConfigException;
}
