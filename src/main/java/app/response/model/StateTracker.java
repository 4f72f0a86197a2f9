/*
 * Tracks visibility, readiness and a timeout in milliseconds through getters and setters. A
 * separate group of setters accept values and discard them, and the CodeEntry constructor argument
 * is not kept.
 */
package app.response.model;

import app.conversation.model2.Conversation;
import app.upload2.UploadParams;
import app.user.option.CodeEntry;

import com.google.common.base.Optional;

import java.util.List;

public final class StateTracker extends UploadParams {

    /**
     * visible has no initializer and so starts false; timeoutMillis and ready are set in the
     * constructor.
     */
    private boolean visible;
    private long timeoutMillis;
    private boolean ready;

    public StateTracker(CodeEntry data) {
        // setDescription has an empty body, so this call leaves no state behind.
        setDescription(Optional.<String>absent());
        // -1 is the starting timeout, before any setTimeoutMillis call.
        timeoutMillis = -1;
        ready = false;
    }

    // UNEXPOSED

    public void setName(String name) {
    }

    /**
     * setDuration, like setName, setDescription, setOwner, setTracks and setPriority, ignores its
     * argument, and no getter reads any of these values back.
     */
    public void setDuration(long duration) {
    }

    public void setDescription(Optional<String> maybeTitle) {
    }

    public void setOwner(String owner) {
    }

    public void setTracks(List<Conversation> overlays) {
    }

    public void setPriority(int priority) {
    }

    // public

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The value is not checked, so negatives and 0 are stored as given.
     */
    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
