/*
 * Media categories an upload can carry; each constant's toString returns its label, which equals
 * the constant's name, so it works as a string value.
 */
package app.upload;

/**
 * 媒体类型
 */
public enum UploadMediaType {
    chatphoto("chatphoto"),

    gif("gif"),

    photo("photo"),

    sound("sound"),

    photocenter("photocenter"),

    log("log"),

    video("video"),

    file("file");

    private String label;

    UploadMediaType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
