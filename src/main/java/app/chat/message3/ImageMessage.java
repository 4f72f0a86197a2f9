/*
 * Media message of image kind with an optional URL; getKind always reports IMAGE.
 */
package app.chat.message3;

import app.model.media.ImageVideoType;
import app.model.text.Attachment;
import app.privacy.SignedEntry;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class ImageMessage extends MediaMessage {
    private final String url;

    public ImageMessage(long sendTime, long receiveTime, long expireTime, String format, SignedEntry sender, SignedEntry recipient, Attachment extra, String rawText, String url) {
        super(sendTime, receiveTime, expireTime, format, sender, recipient, extra, rawText);
        this.url = url;
    }

    @Override
    public ImageVideoType getKind() {
        return ImageVideoType.IMAGE;
    }

    public Optional<String> getUrl() {
        // Strings.emptyToNull turns an empty URL into null, so both an empty and a null URL yield
        // Optional.absent() and callers check just one missing case.
        return Optional.fromNullable(Strings.emptyToNull(this.url));
    }
}
