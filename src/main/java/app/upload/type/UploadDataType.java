/*
 * Kinds of uploaded data, log or cache data, each with an integer code from getValue.
 */
package app.upload.type;

public enum UploadDataType {

    UPLOAD_LOG(1),
    UPLOAD_CACHE_DATA(2);

    private final int value;

    UploadDataType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
