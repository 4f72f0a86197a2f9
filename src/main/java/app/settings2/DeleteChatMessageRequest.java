/*
 * Sends msgs/dcmsg with a config that ChatCmidRequestBuilder builds from the given PrimitiveId.
 */
package app.settings2;

import app.base.HttpRequest;
import app.meta.Endpoint;
import app.net.request.chat.ChatCmidRequestBuilder;
import app.ticket.link.PrimitiveId;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "msgs/dcmsg")
public final class DeleteChatMessageRequest extends HttpRequest {

    private final PrimitiveId data;

    public DeleteChatMessageRequest(UploadCallback executor, PrimitiveId mid) {
        super(executor);
        this.data = mid;
    }

    /**
     * The entry point here is named execute, not buildRequest. It only builds the config and
     * returns the handle from sendRequest.
     */
    public Cancelable execute() {
        return sendRequest(ChatCmidRequestBuilder.build(data));
    }
}
