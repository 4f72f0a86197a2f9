package app.error;

/**
 * The type of a received item is not one the app knows.
 */
public class UnknownTypeException extends Exception {
}
