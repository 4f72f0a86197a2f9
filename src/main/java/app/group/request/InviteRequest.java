/*
 * Join request of kind INVITE, code 0, which also carries an int limit alongside the shared flag
 * and timestamp.
 */
package app.group.request;

public final class InviteRequest extends AbstractJoinRequest {
    private final int limit;

    public InviteRequest(boolean enabled, long createdAt, int limit) {
        // The createdAt argument becomes the base-class timestamp that getTimestamp returns.
        super(enabled, createdAt);

        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.INVITE;
    }
}
