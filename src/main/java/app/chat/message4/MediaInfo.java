/*
 * Immutable media descriptor holding a file id, file size, int version and URL string; no field is
 * checked, so a null url or a negative size is returned unchanged.
 */
package app.chat.message4;

public final class MediaInfo {

    private final long fileId;
    private final long fileSize;
    private final int version;
    private final String url;

    public MediaInfo(long fileId, long fileSize, int version, String url) {
        this.fileId = fileId;
        this.fileSize = fileSize;
        this.version = version;
        this.url = url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public long getFileId() {
        return fileId;
    }
}
