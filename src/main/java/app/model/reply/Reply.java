/*
 * Base for replies that holds one ReplyInfo. Its package-private constructor limits subclasses to
 * this package, and ReplyInfo carries only a timestamp base.
 */
package app.model.reply;

import app.user.model.TimestampValue;

public class Reply {
    private final ReplyInfo info;

    Reply(ReplyInfo info) {
        this.info = info;
    }

    public final ReplyInfo getInfo() {
        return info;
    }

    public static final class ReplyInfo extends TimestampValue {
        public ReplyInfo(long timestamp, String messageId) {
            super(timestamp);
        }
    }
}
