package app.error;

/**
 * Received data could not be read into a model (an unknown type, a missing field).
 */
public class ParseException extends Exception {
    public ParseException() {
    }
}
