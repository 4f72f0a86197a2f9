/*
 * Image variant of MediaMessage: it forwards every shared argument unchanged to the MediaMessage
 * constructor, reports ImageVideoType.IMAGE as its media type and keeps one extra altText string.
 */
package app.model.message4;

import app.model.media.ImageVideoType;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class ImageMessage extends MediaMessage {
    private final String altText;

    public ImageMessage(final long localId, final String fileName, final long sendingTime, final long serverId,
            final long timestamp, final String body, final long expiryInMilliseconds, final String caption,
            final String altText) {
        super(localId, fileName, sendingTime, serverId, timestamp, body, expiryInMilliseconds, caption);
        this.altText = altText;
    }

    @Override
    public ImageVideoType getMediaType() {
        return ImageVideoType.IMAGE;
    }

    /**
     * Null and empty alt text both come back as absent, so callers never see an empty string here.
     */
    public Optional<String> getAltText() {
        return Optional.fromNullable(Strings.emptyToNull(altText));
    }

}
