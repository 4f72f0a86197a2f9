/*
 * Text message with a body, a title and an optional caption, quote, count and edit time. Only the
 * edit time and the quote can change after construction, through their setters. The getters turn
 * stored sentinel values into Guava Optional: non-positive numbers and null or empty strings read
 * as absent.
 */
package app.chat.message3;

import app.model.text.Attachment;
import app.privacy.SignedEntry;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class TextMessage extends AbstractMessage {
    private final String body;
    private long editTime;
    private final String title;
    private String quote;
    private final String caption;
    private final int count;

    public TextMessage(long sendTime, long receiveTime, long expireTime, String format, String body, long editTime, String title, SignedEntry sender, SignedEntry recipient, String quote, String caption, int count, Attachment extra) {
        super(sendTime, receiveTime, expireTime, format, sender, recipient, extra);
        this.body = body;
        this.editTime = editTime;
        this.title = title;
        this.quote = quote;
        this.caption = caption;
        this.count = count;
    }

    public Optional<String> getCaption() {
        return Optional.fromNullable(Strings.emptyToNull(this.caption));
    }

    /**
     * Only a positive count is present: 3 gives Optional.of(3), while 0 or -2 gives absent.
     */
    public Optional<Integer> getCount() {
        return this.count > 0 ? Optional.of(this.count) : Optional.absent();
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * An edit time of 0 or less means not edited: 0 gives absent, and 5 gives Optional.of(5).
     */
    public Optional<Long> getEditTime() {
        return 0L < this.editTime ? Optional.of(this.editTime) : Optional.absent();
    }

    public Optional<String> getQuote() {
        return Optional.fromNullable(Strings.emptyToNull(this.quote));
    }

    /**
     * Applies UrlUtils.resolveUrl to the body on every call, while getBody returns the body
     * unchanged.
     */
    public String getFormattedBody() {
        return UrlUtils.resolveUrl(getBody());
    }

    public String getBody() {
        return this.body;
    }

    /**
     * Passing 0 or a negative value makes getEditTime report absent again.
     */
    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    /**
     * Passing null or an empty string makes getQuote report absent.
     */
    public void setQuote(String quote) {
        this.quote = quote;
    }
}
