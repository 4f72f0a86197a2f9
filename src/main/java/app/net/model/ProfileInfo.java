/*
 * Mutable UploadParams holding a title, a name, a timestamp and a count. The constructor takes a
 * TokenHolder but reads nothing from it. It only sets title and name to empty strings, so
 * timestamp and count stay at Java's default 0 until their setters run.
 */
package app.net.model;

import app.net.dto.TokenHolder;
import app.upload2.UploadParams;

public final class ProfileInfo extends UploadParams {

    private String title;

    private long timestamp;

    private int count;

    private String name;

    public ProfileInfo(TokenHolder holder) {
        this.title = "";
        this.name = "";
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }
}
