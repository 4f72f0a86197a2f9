/*
 * Base for join-request message contents. It stores an enabled flag and a timestamp, fixes the
 * content type to JOIN_GROUP_REQUEST and never reports empty, leaving each subclass only
 * getRequestType to supply.
 */
package app.group.request;

public abstract class AbstractJoinRequest implements JoinMethodHolder {
    private final boolean enabled;
    private final long timestamp;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    AbstractJoinRequest(boolean enabled, long timestamp) {
        this.enabled = enabled;
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * Final, so no subclass can report a different content type.
     */
    @Override
    public final ContentType getContentType() {
        return ContentType.JOIN_GROUP_REQUEST;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }
}
