/*
 * Holds one media file's details for forwarding: paths, size, MIME type, duration, thumbnail and
 * URL. Index, title and note are applied at construction only for files that FileUtils.isMp3
 * accepts.
 */
package com.melnorix.talkmessage.chat.forward;

import app.user.model.User;

import com.melnorix.talkmessage.utils.FileUtils;

import java.io.File;

public class ForwardItem {
    /**
     * note and title default to empty strings, and index to 0, until setDetails runs.
     */
    private String note = "";
    private String filePath;
    private long fileSize;
    private String fileName;
    private String url;
    private String thumbnailUrl;
    private String thumbnailPath;
    private File file;
    private String title = "";
    private String mimeType;
    private long duration;
    private int index;
    private User.UserType type;

    /**
     * index, title and note are applied only when FileUtils.isMp3 accepts the extension of
     * filePath. For other files they are dropped and the defaults remain.
     */
    public ForwardItem(
            String filePath, String fileName, long fileSize, String mimeType,
            File file, long duration, String thumbnailPath, String thumbnailUrl,
            String url, int index, String note, String title, User.UserType type) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.mimeType = mimeType;
        this.file = file;
        this.duration = duration;
        this.thumbnailPath = thumbnailPath;
        this.thumbnailUrl = thumbnailUrl;
        this.url = url;
        this.type = type;
        if (FileUtils.isMp3(FileUtils.getFileExtension(filePath))) {
            setDetails(index, title, note);
        }
    }

    public String getNote() {
        return note;
    }

    public int getIndex() {
        return index;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public File getFile() {
        return file;
    }

    public User.UserType getType() {
        return type;
    }

    /**
     * Public, so callers can also set index, title and note after construction for any file type.
     */
    public void setDetails(int index, String title, String note) {
        this.index = index;
        this.title = title;
        this.note = note;
    }
}
