/*
 * Holds a voice message's data: who sent it, its name, key, timestamp, size, file name and URL,
 * plus a remark, a played flag and a duration that can change later. The Optional getters turn
 * null into absent, and for string fields empty too, so callers test isPresent instead of checking
 * for null or "".
 */
package app.message.model;

import app.util2.UrlUtils;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class AudioMessage extends OwnedMessage {

    private String remark;
    private boolean played;
    private int duration;
    private final String name;
    private final String key;
    private final Long timestamp;
    private Integer size;
    private final String fileName, url;

    public AudioMessage(boolean self, String name, String key, Long timestamp, Integer size,
                        String fileName, String url) {
        super(self);

        // Duration starts at 0 and played at false until the chained setters change them.
        this.duration = 0;
        this.played = false;

        this.name = name;
        this.key = key;
        this.timestamp = timestamp;
        this.size = size;
        this.fileName = fileName;
        this.url = url;
    }

    /**
     * Returns this so setters chain, e.g. setDuration(5).setRemark("x").setPlayed(true) on one
     * message.
     */
    public AudioMessage setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Optional<String> getFileName() {
        // An empty file name is reported as absent, the same as null.
        return Optional.fromNullable(Strings.emptyToNull(fileName));
    }

    /**
     * Passes the raw key through UrlUtils.resolveUrl on each call; the stored key itself is
     * unchanged.
     */
    public final String getFormattedKey() {
        return UrlUtils.resolveUrl(getKey());
    }

    public AudioMessage setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.AUDIO_FILE;
    }

    public Optional<String> getUrl() {
        return Optional.fromNullable(Strings.emptyToNull(url));
    }

    public Optional<Integer> getSize() {
        return Optional.fromNullable(size);
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public Optional<String> getRemark() {
        return Optional.fromNullable(Strings.emptyToNull(remark));
    }

    public String getKey() {
        return key;
    }

    public boolean isPlayed() {
        return played;
    }

    public AudioMessage setPlayed(boolean played) {
        this.played = played;
        return this;
    }

    public Optional<Long> getTimestamp() {
        return Optional.fromNullable(timestamp);
    }
}
