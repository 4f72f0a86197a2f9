package com.melnorix.talkmessage.chat.photo;

/**
 * One picked photo or video: its media-store id, its file path (which may end in "-original" when
 * it is to be sent uncompressed) and its kind.
 */
public class PhotoItem {

    private final Integer id;
    private String path;
    private final PhotoType type;

    public PhotoItem(Integer id, String path, PhotoType type) {
        this.id = id;
        this.path = path;
        this.type = type;
    }

    public Integer getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public PhotoType getType() {
        return type;
    }
}
