/*
 * Reply that adds quoted text, stored as given, to the shared ReplyInfo.
 */
package app.model.reply;

public final class QuotedReply extends Reply {
    private final String quote;

    public QuotedReply(ReplyInfo replyInfo, String quote) {
        super(replyInfo);
        this.quote = quote;
    }

    public String getQuote() {
        return quote;
    }
}
