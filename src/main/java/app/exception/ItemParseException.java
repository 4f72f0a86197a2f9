package app.exception;

/**
 * One element of a list could not be read; the list is read without it.
 */
public class ItemParseException extends Exception {
}
