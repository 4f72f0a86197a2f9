/*
 * Media message of video kind that carries a file size and a duration; getKind always reports
 * VIDEO.
 */
package app.chat.message3;

import app.model.media.ImageVideoType;
import app.model.text.Attachment;
import app.privacy.SignedEntry;

public final class VideoMessage extends MediaMessage {
    /**
     * The size and the duration are stored as given, with no unit conversion or range check.
     */
    private final long fileSize;
    private final int duration;

    public VideoMessage(long sendTime, long receiveTime, long expireTime, String format, SignedEntry sender, SignedEntry recipient, Attachment extra, String rawText, long fileSize, int duration) {
        super(sendTime, receiveTime, expireTime, format, sender, recipient, extra, rawText);
        this.fileSize = fileSize;
        this.duration = duration;
    }

    @Override
    public ImageVideoType getKind() {
        return ImageVideoType.VIDEO;
    }

    public int getDuration() {
        return this.duration;
    }

    public long getFileSize() {
        return this.fileSize;
    }
}
