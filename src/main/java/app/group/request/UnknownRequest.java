/*
 * Join request of kind UNKNOWN, code -1, the same value RequestType.from returns for codes it does
 * not recognise.
 */
package app.group.request;

public final class UnknownRequest extends AbstractJoinRequest {
    public UnknownRequest(boolean enabled, long timestamp) {
        super(enabled, timestamp);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.UNKNOWN;
    }
}
