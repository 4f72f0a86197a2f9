package c.h.b.l.feed;

import app.chat.details.MemberRecord;

public class FeedItem {
    /** Label of this entry. */
    private String label;

    /** The record backing this entry. */
    private MemberRecord group;

    /** Time value of this entry. */
    private long sentAt;


    /**
     * The constructor leaves label unset, so getLabel() returns null until setLabel is called.
     * group is stored as passed.
     */
    public FeedItem(long sentAt, MemberRecord group) {
        this.group = group;
        this.sentAt = sentAt;
    }

    /**
     * Returns the backing record of this entry.
     *
     * @return the {@link MemberRecord} instance
     */
    public MemberRecord getGroup() {
        return group;
    }

    /**
     * Returns the time value of this entry.
     *
     * @return the time value
     */
    public long getSentAt() {
        return sentAt;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String recruiting) {
        this.label = recruiting;
    }
}
