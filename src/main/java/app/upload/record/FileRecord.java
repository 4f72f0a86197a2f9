/*
 * Immutable record of a numeric file uid and an enabled flag; RecordConverter writes both fields
 * into a Config payload.
 */
package app.upload.record;

public final class FileRecord {


    private final long fileUid;
    private final boolean enabled;

    public FileRecord(long fileUid, boolean enabled) {
        this.fileUid = fileUid;
        this.enabled = enabled;
    }

    public long getFileUid() {
        return fileUid;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
