package app.transfer.logging.command;

/**
 * Log until the given time (ms); 0 means for good.
 */
public final class StartLoggingCommand extends LogCommand {
    private final long interval;

    public StartLoggingCommand(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    @Override
    public Type getType() {
        return Type.START_LOGGING;
    }
}
