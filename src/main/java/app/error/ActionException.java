package app.error;

/**
 * An action could not be built from a server notice.
 */
public class ActionException extends Exception {
}
