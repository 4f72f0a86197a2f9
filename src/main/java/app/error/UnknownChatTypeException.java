package app.error;

/**
 * The chat type of received data is not one the app knows.
 */
public class UnknownChatTypeException extends Exception {
}
