/*
 * Holds two independent flags, active and done; isIdle is true only when both are false.
 */
package app.message.paging;

public class LoadState {
    private boolean active;
    private boolean done;

    public LoadState() {
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isIdle() {
        return !this.done && !this.active;
    }

    public boolean isDone() {
        return this.done;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
