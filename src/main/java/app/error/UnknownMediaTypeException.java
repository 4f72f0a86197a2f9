package app.error;

import app.exception.ItemParseException;

/**
 * The media type of an attachment is not one the app knows; a list being read skips that element.
 */
public class UnknownMediaTypeException extends ItemParseException {
}
