/*
 * Describes a file sent in chat: local path, name, size, MIME type and URL, with the sender flag
 * from OwnedMessage. URL and MIME type come back absent when null or empty, and size only when
 * null.
 */
package app.message.model;

import app.util2.UrlUtils;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class FileMessage extends OwnedMessage {

    private final String path;
    private String name;
    private final Long size;
    private String mimeType, url;

    public FileMessage(boolean self, String path, String name, Long size, String mimeType,
                       String url) {
        super(self);

        this.path = path;
        this.name = name;
        this.size = size;
        this.mimeType = mimeType;
        this.url = url;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.FILE;
    }

    public String getPath() {
        return path;
    }

    public Optional<String> getUrl() {
        return Optional.fromNullable(Strings.emptyToNull(url));
    }

    public Optional<String> getMimeType() {
        return Optional.fromNullable(Strings.emptyToNull(mimeType));
    }

    public final Optional<Long> getSize() {
        // A size of 0 is still present; only null gives absent.
        return Optional.fromNullable(size);
    }

    /**
     * Passes the name (the file's address on the server), not the size, to UrlUtils.resolveUrl.
     */
    public final String getFormattedSize() {
        return UrlUtils.resolveUrl(getName());
    }

    public final String getName() {
        return name;
    }

}
