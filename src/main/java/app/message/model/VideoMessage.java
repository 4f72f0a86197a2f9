/*
 * Describes a video message whose id, thumbnail, length, byte size, MIME type and file image size
 * are fixed at construction, while the played flag and the playback position can change. The
 * Optional getters turn null values into absent results, and for the thumbnail and MIME type they
 * also treat empty strings as absent.
 */
package app.message.model;

import app.util.ImageSize;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

/**
 * Instances of this class are not immutable.
 */
public final class VideoMessage extends TimedMessage {
    private final Long duration2;//duration
    private final String videoId;
    private final String thumbnail;
    private final Integer size;
    private final String mimeType;
    private boolean played;
    private ImageSize file;

    public VideoMessage(boolean outgoing, int position, String videoId, String thumbnail, Long duration2,
                        Integer size, boolean played, String mimeType, ImageSize file) {
        super(outgoing, position);
        this.videoId = videoId;
        this.thumbnail = thumbnail;
        this.duration2 = duration2;
        this.size = size;
        this.file = file;
        this.played = played;
        this.mimeType = mimeType;
    }

    /**
     * The position is kept through the inherited setDuration, and getPosition reads it back with
     * getDuration, so both share one stored value, which the constructor seeds with its position
     * argument.
     */
    public void setPosition(int position) {
        setDuration(position);
    }

    public String getVideoId() {
        return videoId;
    }

    public Optional<ImageSize> getFile() {
        return Optional.fromNullable(file);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.VIDEO;
    }

    public Optional<Integer> getSize() {
        return Optional.fromNullable(size);
    }

    public Optional<Long> getDuration2() {
        return Optional.fromNullable(duration2);
    }

    public Optional<String> getMimeType() {
        return Optional.fromNullable(Strings.emptyToNull(mimeType));
    }

    public int getPosition() {
        return getDuration();
    }

    public boolean isPlayed() {
        return played;
    }

    /**
     * Played can only be set to true here; nothing in this class clears it again.
     */
    public void markPlayed() {
        played = true;
    }

    public Optional<String> getThumbnail() {
        return Optional.fromNullable(Strings.emptyToNull(thumbnail));
    }
}
