/*
 * Holds one ReplyData, a nested value carrying only a timestamp base, which is passed in at
 * construction and returned by getReply.
 */
package app.model.reply;

import app.user.model.TimestampValue;

public final class ReplyWrapper {
    private final ReplyData reply;

    public ReplyWrapper(ReplyData reply) {
        this.reply = reply;
    }

    public ReplyData getReply() {
        return reply;
    }

    public static final class ReplyData extends TimestampValue {
        public ReplyData(long timestamp, String type) {
            super(timestamp);
        }
    }
}
