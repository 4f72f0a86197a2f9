/*
 * Base for image and GIF messages. It keeps a remote URL, a local path, RichText media info and a
 * preview size alongside the sender flag. Each getter returns an Optional, with null, and for the
 * string fields also empty, turned into absent.
 */
package app.message.model;

import app.group.info.link.RichText;
import app.util.ImageSize;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

abstract class MediaMessage extends OwnedMessage {
    private final String remoteUrl;
    private String localPath;
    private final RichText mediaInfo;
    private ImageSize preview;

    MediaMessage(boolean self, String remoteUrl, String localPath, RichText mediaInfo,
                 ImageSize preview) {
        super(self);

        this.remoteUrl = remoteUrl;
        this.localPath = localPath;
        this.mediaInfo = mediaInfo;
        this.preview = preview;
    }

    public Optional<ImageSize> getPreview() {
        return Optional.fromNullable(preview);
    }

    /**
     * Absent when there is no media info or when its name is null or empty; otherwise it is the
     * name itself, e.g. a name of "a.mp4" gives Optional.of("a.mp4").
     */
    public Optional<String> getMediaUrl() {
        Optional<RichText> optional = getMediaInfo();
        if (!optional.isPresent()) {
            return Optional.absent();
        }

        if (Strings.isNullOrEmpty(optional.get().getName())) {
            return Optional.absent();
        }

        return Optional.of(optional.get().getName());
    }

    public Optional<String> getLocalPath() {
        return Optional.fromNullable(Strings.emptyToNull(localPath));
    }

    public Optional<RichText> getMediaInfo() {
        return Optional.fromNullable(mediaInfo);
    }

    public Optional<String> getRemoteUrl() {
        return Optional.fromNullable(Strings.emptyToNull(remoteUrl));
    }
}
