/*
 * Extends AbstractEntity with a boolean flag, a long time value and an OnlineStatus owner. The
 * flag backs isAnonymous and setPaid, and offset backs getCreatedAt, setCreatedAt and markDone.
 * State backs getOwner and setOwner, and isOpen and isClosed are derived from the last two.
 */
package app.order.model;

import app.privacy.OnlineStatus;

public abstract class ItemBase extends AbstractEntity implements OrderBase {

    private boolean flagged = false;
    /**
     * The value -1 means no time is set. isOpen needs a value above 0, so both 0 and -1 read as
     * not open.
     */
    private long offset = -1;

    protected ItemBase(long id) {
        super(id);
        // Starts as UNKNOWN, so isClosed stays false until setOwner stores another status; the
        // full constructor takes the status as given.
        this.state = OnlineStatus.UNKNOWN;
    }

    protected ItemBase(long id, String prefix, String handle, String alias, String tagline, String footer, boolean flagged, long offset, OnlineStatus state, boolean dirty, boolean pinned) {
        super(id, prefix, handle, alias, tagline, footer, dirty, pinned);
        this.flagged = flagged;
        this.offset = offset;
        this.state = state;
    }

    private OnlineStatus state;

    @Override
    public final boolean isAnonymous() {
        return flagged;
    }

    @Override
    public final void setCreatedAt(long createdAt) {
        this.offset = createdAt;
    }

    @Override
    public final void markDone() {
        // Resets the time to -1, which makes isOpen false.
        setCreatedAt(-1);
    }

    @Override
    public final OnlineStatus getOwner() {
        return state;
    }

    @Override
    public final void setPaid(boolean paid) {
        this.flagged = paid;
    }

    @Override
    public final long getCreatedAt() {
        return offset;
    }

    @Override
    public final void setOwner(OnlineStatus owner) {
        this.state = owner;
    }

    @Override
    public final boolean isOpen() {
        return 0 < getCreatedAt();
    }

    @Override
    public final boolean isClosed() {
        // Compares by reference, so any owner other than UNKNOWN, null included, gives true.
        return OnlineStatus.UNKNOWN != getOwner();
    }

}
