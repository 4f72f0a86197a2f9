package app.transfer.logging.command;

/**
 * What the server asks of the app's log through a custom notice.
 */
public abstract class LogCommand {

    public enum Type {
        START_LOGGING, STOP_LOGGING, UPLOAD_LOG
    }

    public abstract Type getType();
}
