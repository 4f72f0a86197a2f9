/*
 * Adds an image path, an original-size flag and an optional file size to the shared media fields,
 * and reports the IMAGE content type.
 */
package app.message.model;

import app.group.info.link.RichText;
import app.util.ImageSize;
import com.google.common.base.Optional;

public final class ImageMessage extends MediaMessage {

    private String imagePath;
    private final boolean original;
    private final Long fileSize;

    public ImageMessage(boolean self, String imagePath, String remoteUrl, boolean original,
                        Long fileSize, String localPath, RichText mediaInfo, ImageSize preview) {

        super(self, remoteUrl, localPath, mediaInfo, preview);

        this.imagePath = imagePath;
        // The original flag is fixed at construction and has no setter.
        this.original = original;
        this.fileSize = fileSize;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isOriginal() {
        return original;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.IMAGE;
    }

    public Optional<Long> getFileSize() {
        // A null file size becomes absent, while zero stays present.
        return Optional.fromNullable(fileSize);
    }

}
