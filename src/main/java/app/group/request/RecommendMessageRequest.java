/*
 * Join request of kind RECOMMEND_MESSAGE, code 4; its sentAt argument is stored as the shared
 * timestamp.
 */
package app.group.request;

public final class RecommendMessageRequest extends AbstractJoinRequest {

    public RecommendMessageRequest(boolean enabled, long sentAt) {
        super(enabled, sentAt);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.RECOMMEND_MESSAGE;
    }
}
