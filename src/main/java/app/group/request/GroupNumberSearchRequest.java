/*
 * Join request of kind GROUP_NUMBER_SEARCH, code 2, holding only the shared enabled flag and
 * timestamp.
 */
package app.group.request;

public final class GroupNumberSearchRequest extends AbstractJoinRequest {

    public GroupNumberSearchRequest(boolean allowed, long timestamp) {
        super(allowed, timestamp);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.GROUP_NUMBER_SEARCH;
    }
}
