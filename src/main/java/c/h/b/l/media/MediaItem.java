/*
 * Models one media entry whose kind is fixed by the constructor that built it. Each constructor
 * sets type and at most one payload Optional, leaving the others absent. Besides that payload, an
 * item carries an attachment source, a creation time and a click count. The click count and
 * creation time can change after construction and are the two keys compareTo reads.
 */
package c.h.b.l.media;

import app.message.model.GifMessage;
import app.message.model.ImageMessage;
import app.message.model.PredefinedMessage;
import app.message.model.StickerMessage;
import app.message.model.VideoMessage;
import app.model.text.Attachment;
import app.resource.media.MediaItemType;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ComparisonChain;

/**
 * Polymorphic media item built from a subtype-specific payload and optional bot source.
 * <p>
 * Fields use {@link com.google.common.base.Optional} to indicate which payload is active
 * according to {@link #getType()}. {@link #compareTo(MediaItem)} orders by
 * {@code clickTimes} (descending) then by {@code createTime} (ascending).
 */
public final class MediaItem implements Comparable<MediaItem> {

    private final String uuid;

    /** Active payload type. */
    private final MediaItemType type;

    /**
     * Of the five payload fields, only the one matching type can become present; a null payload
     * passed to its constructor leaves even that one absent.
     */
    private Optional<StickerMessage> sticker = Optional.absent();

    private Optional<ImageMessage> image = Optional.absent();

    private Optional<VideoMessage> video = Optional.absent();

    private Optional<GifMessage> gif = Optional.absent();

    private Optional<PredefinedMessage> predefined = Optional.absent();

    private Optional<Attachment> botMessageSource = Optional.absent();

    private long clickTimes = 0;

    /**
     * -1 is only the initializer; every constructor overwrites it with its time argument.
     */
    private long createTime = -1;

    /**
     * Increment click counter.
     */
    public void incrementClickTimes() {
        // Changes ordering in the same way as setClickTimes.
        clickTimes++;
    }

    @Override
    public int compareTo(MediaItem other) {
        // Worked example: item a with 3 clicks and item b with 5 gives compare(5, 3) > 0, so a
        // sorts after b; with equal clicks, createTime 10 versus 20 puts the 10 first.
        return ComparisonChain.start()
                .compare(other.getClickTimes(), getClickTimes())
                .compare(getCreateTime(), other.getCreateTime())
                .result();
    }

    public Optional<Attachment> getBotMessageSource() {
        return botMessageSource;
    }

    public long getClickTimes() {
        return clickTimes;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUuid() {
        return uuid;
    }

    public Optional<GifMessage> getGif() {
        return gif;
    }

    public Optional<ImageMessage> getImage() {
        return image;
    }

    public Optional<PredefinedMessage> getPredefined() {
        return predefined;
    }

    public Optional<StickerMessage> getSticker() {
        return sticker;
    }

    public MediaItemType getType() {
        return type;
    }

    public Optional<VideoMessage> getVideo() {
        return video;
    }

    /**
     * Changing clickTimes or createTime changes compareTo results, so an item held in a sorted
     * collection such as a TreeSet must be removed before the change and reinserted after it.
     */
    public void setClickTimes(long clickTimes) {
        this.clickTimes = clickTimes;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Lists uuid, click count, creation time and source only; type and payload are left out.
        return MoreObjects.toStringHelper(MediaItem.class)
                .add("uuid", getUuid())
                .add("clickTimes", getClickTimes())
                .add("createTime", getCreateTime())
                .add("botMessageSource", getBotMessageSource())
                .toString();
    }

    /**
     * Predefined/canned message.
     *
     * @param uuid   unique ID
     * @param canned predefined message payload
     * @param source bot/attachment source
     * @param time   creation time
     */
    public MediaItem(String uuid, PredefinedMessage canned,
                     Optional<Attachment> source, long time) {
        this.uuid = uuid;
        this.type = MediaItemType.PREDEFINED;
        // fromNullable turns a null canned message into absent while type is still PREDEFINED.
        this.predefined = Optional.fromNullable(canned);
        // The source Optional is stored as passed, not rewrapped.
        this.botMessageSource = source;
        this.createTime = time;
    }

    /**
     * Sticker item.
     */
    public MediaItem(String uuid, StickerMessage payload,
                     Optional<Attachment> source, long time) {
        this.uuid = uuid;
        this.type = MediaItemType.STICKER;
        this.sticker = Optional.fromNullable(payload);
        this.botMessageSource = source;
        this.createTime = time;
    }

    /**
     * Image item.
     */
    public MediaItem(String uuid, ImageMessage payload,
                     Optional<Attachment> source, long time) {
        this.uuid = uuid;
        this.type = MediaItemType.IMAGE;
        this.image = Optional.fromNullable(payload);
        this.botMessageSource = source;
        this.createTime = time;
    }

    /**
     * Video item.
     */
    public MediaItem(String uuid, VideoMessage payload,
                     Optional<Attachment> source, long time) {
        this.uuid = uuid;
        this.type = MediaItemType.VIDEO;
        this.video = Optional.fromNullable(payload);
        this.botMessageSource = source;
        this.createTime = time;
    }

    /**
     * Item of unknown type without payload.
     *
     * @param uuid  unique ID
     * @param time  creation time
     */
    public MediaItem(String uuid, long time) {
        // No payload or source is set, so every payload getter and getBotMessageSource return
        // absent.
        this.uuid = uuid;
        this.type = MediaItemType.UNKNOWN;
        this.createTime = time;
    }

    /**
     * GIF item.
     */
    public MediaItem(String uuid, GifMessage payload,
                     Optional<Attachment> source, long time) {
        this.uuid = uuid;
        this.type = MediaItemType.GIF;
        this.gif = Optional.fromNullable(payload);
        this.botMessageSource = source;
        this.createTime = time;
    }
}
