/*
 * Video variant of MediaMessage that reports ImageVideoType.VIDEO and adds durationMs and
 * rotation, both stored and returned unchanged.
 */
package app.model.message4;

import app.model.media.ImageVideoType;

public final class VideoMessage extends MediaMessage {
    /**
     * Unlike MessageDetails.getDuration, a zero or negative duration is returned as is rather than
     * mapped to absent.
     */
    private final long durationMs;
    private final int rotation;

    public VideoMessage(final long localId, final String fileName, final long sendingTime, final long serverId,
            final long timestamp, final String body, final long expiryInMilliseconds, final String caption,
            final long durationMs, final int rotation) {
        super(localId, fileName, sendingTime, serverId, timestamp, body, expiryInMilliseconds, caption);
        this.durationMs = durationMs;
        this.rotation = rotation;
    }

    @Override
    public ImageVideoType getMediaType() {
        return ImageVideoType.VIDEO;
    }

    public int getRotation() {
        return rotation;
    }

    public long getDurationMs() {
        return durationMs;
    }

}
