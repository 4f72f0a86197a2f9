package app.transfer.logging.command;

import app.chat.type.LogSource;

/**
 * Upload the log of a day (logId, a time within that day) of one kind, with the server's token.
 */
public final class UploadLogCommand extends LogCommand {
    private final long logId;
    private final String logPath;
    private final LogSource config;

    public UploadLogCommand(long logId, String logPath, LogSource config) {
        this.logId = logId;
        this.logPath = logPath;
        this.config = config;
    }

    public long getLogId() {
        return logId;
    }

    public String getLogPath() {
        return logPath;
    }

    public LogSource getConfig() {
        return config;
    }

    @Override
    public Type getType() {
        return Type.UPLOAD_LOG;
    }
}
