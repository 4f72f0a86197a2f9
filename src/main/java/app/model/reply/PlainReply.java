/*
 * Reply with no data beyond the shared ReplyInfo held by Reply.
 */
package app.model.reply;

public final class PlainReply extends Reply {
    public PlainReply(ReplyInfo replyInfo) {
        super(replyInfo);
    }
}
