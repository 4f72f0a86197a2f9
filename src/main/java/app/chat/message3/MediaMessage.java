/*
 * Base for image and video messages that keeps the unformatted text and leaves the media kind to
 * each subclass.
 */
package app.chat.message3;

import app.model.media.ImageVideoType;
import app.model.text.Attachment;
import app.privacy.SignedEntry;
import app.util2.UrlUtils;

public abstract class MediaMessage extends AbstractMessage {
    private final String rawText;

    /**
     * The package-private constructor means only classes in this package can extend it.
     */
    MediaMessage(long sendTime, long receiveTime, long expireTime, String format, SignedEntry sender, SignedEntry recipient, Attachment extra, String rawText) {
        super(sendTime, receiveTime, expireTime, format, sender, recipient, extra);
        this.rawText = rawText;
    }

    /**
     * Runs UrlUtils.resolveUrl on every call without caching, while getRawText returns the input
     * unchanged.
     */
    public final String getFormattedText() {
        return UrlUtils.resolveUrl(this.rawText);
    }

    public final String getRawText() {
        return this.rawText;
    }

    public abstract ImageVideoType getKind();
}
