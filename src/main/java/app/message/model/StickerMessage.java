/*
 * Holds a sticker message's timestamp, sticker id, package name, description and version, all
 * fixed at construction, and always reports its content type as STICKER.
 */
package app.message.model;

import app.util2.UrlUtils;

/**
 * Instances of this class are immutable.
 */
public final class StickerMessage extends MessageBase {
    private final long timestamp;
    private final String stickerId;
    private final String packageName;
    private final String description;
    private final String version;

    public StickerMessage(long timestamp, String stickerId, String packageName,
                          String description, String version) {
        this.timestamp = timestamp;
        this.stickerId = stickerId;
        this.packageName = packageName;
        this.description = description;
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.STICKER;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * The URL is not stored: each call resolves it anew from the sticker id through UrlUtils, so
     * the result is whatever that resolver returns at the time of the call.
     */
    public final String getStickerUrl() {
        return UrlUtils.resolveUrl(stickerId);
    }


    public String getVersion() {
        return version;
    }

    public final String getStickerId() {
        return stickerId;
    }
}
