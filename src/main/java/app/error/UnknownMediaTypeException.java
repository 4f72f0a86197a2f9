package app.error;

/**
 * The media type of an attachment is not one the app knows.
 */
public class UnknownMediaTypeException extends Exception {
}
