/*
 * Abstract base that ImageMessage and VideoMessage extend; it adds a file name to MessageBase and
 * leaves getMediaType to each subclass.
 */
package app.model.message4;

import app.model.media.ImageVideoType;

public abstract class MediaMessage extends MessageBase {
    private final String fileName;

    MediaMessage(final long localId, final String fileName, final long sendingTime, final long serverId,
            final long timestamp, final String body, final long expiryInMilliseconds, final String caption) {
        // Reorders the arguments for MessageBase: serverId is stored as its sequence and
        // sendingTime as its receivedAt.
        super(localId, timestamp, serverId, body, sendingTime, expiryInMilliseconds, caption);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public abstract ImageVideoType getMediaType();

}
