package app.settings3;

/**
 * Thrown when config text cannot be parsed or a value does not have the type asked for.
 */
public class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(Throwable cause) {
        super(cause);
    }
}
