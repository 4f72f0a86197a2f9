/*
 * Join request of kind GROUP_NAME_SEARCH, code 3, holding only the shared enabled flag and
 * timestamp.
 */
package app.group.request;

public final class GroupNameSearchRequest extends AbstractJoinRequest {

    public GroupNameSearchRequest(boolean allowed, long timestamp) {
        super(allowed, timestamp);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.GROUP_NAME_SEARCH;
    }
}
