/*
 * Mutable upload parameters describing one conversation: its name, images, summary, package name,
 * timestamp and pinned, muted and unread flags.
 */
package app.conversation;

import app.upload2.UploadParams;

public final class ConversationInfo extends UploadParams {

    /**
     * All three flags start false until their setters change them.
     */
    private boolean pinned;
    private boolean muted;
    private boolean unread;

    /**
     * The text fields start as empty strings, so their getters return non-null values unless a
     * setter stores null.
     */
    private String name = "";
    private String avatarUrl = "";
    private String summary = "";
    private String coverUrl = "";
    private String packageName = "";

    /**
     * Starts at -1 and keeps that value until setTimestamp is called.
     */
    private long timestamp = -1;

    public ConversationInfo() {
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getSummary() {
        return this.summary;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public boolean isUnread() {
        return this.unread;
    }

    public void ignoreBody(String value) {
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void ignoreFooter(String value) {
    }

    public void ignoreCaption(String value) {
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

}
