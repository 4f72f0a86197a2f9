package app.transfer.logging.command;

public final class StopLoggingCommand extends LogCommand {
    @Override
    public Type getType() {
        return Type.STOP_LOGGING;
    }
}
