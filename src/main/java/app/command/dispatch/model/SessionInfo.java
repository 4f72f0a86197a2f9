package app.command.dispatch.model;

/**
 * The custom message of a server notice ("custmsg"): a command type ("tp"), its time ("et"), the
 * day it concerns ("date"), a token ("hash"), a text ("sql") and a log kind ("log_tp").
 */
public final class SessionInfo {
    private final int type;
    private final long eventTime;
    private final long messageTime;
    private final String textHash;
    private final String plainText;
    private final int logType;

    public SessionInfo(int type, long eventTime, long messageTime, String textHash, String plainText, int logType) {
        this.type = type;
        this.eventTime = eventTime;
        this.messageTime = messageTime;
        this.textHash = textHash;
        this.plainText = plainText;
        this.logType = logType;
    }

    public int getType() {
        return type;
    }

    public long getEventTime() {
        return eventTime;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public String getTextHash() {
        return textHash;
    }

    public int getLogType() {
        return logType;
    }
}
