package app.cache.command;

import app.chat.type.LogSource;
import app.command.dispatch.model.SessionInfo;
import app.error.ActionException;
import app.transfer.logging.command.LogCommand;
import app.transfer.logging.command.StartLoggingCommand;
import app.transfer.logging.command.StopLoggingCommand;
import app.transfer.logging.command.UploadLogCommand;

/**
 * Turns the custom message of a server notice into a log command. Its "tp": 1 starts logging
 * until "et" (0: for good), 2 stops it, 3 uploads the "log_tp" log of the day of "date" with the
 * token "hash". Any other type is no command.
 */
public final class CommandFactory {
    private static final int START_LOGGING = 1;
    private static final int STOP_LOGGING = 2;
    private static final int UPLOAD_LOG = 3;

    public static LogCommand createAction(SessionInfo info) throws ActionException {
        if (info == null) {
            throw new ActionException();
        }
        switch (info.getType()) {
            case START_LOGGING:
                return new StartLoggingCommand(info.getEventTime());
            case STOP_LOGGING:
                return new StopLoggingCommand();
            case UPLOAD_LOG:
                return new UploadLogCommand(info.getMessageTime(), info.getTextHash(), LogSource.from(info.getLogType()));
            default:
                throw new ActionException();
        }
    }
}
