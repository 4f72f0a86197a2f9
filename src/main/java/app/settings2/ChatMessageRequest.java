/*
 * Sends the given EventRecord to msgs/cmsg as a config from ChatRequestBuilder, using the
 * inherited checks and token handling.
 */
package app.settings2;

import app.base.HttpRequest;
import app.meta.Endpoint;
import app.net.request.chat.ChatRequestBuilder;
import app.ticket.link.EventRecord;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "msgs/cmsg")
public final class ChatMessageRequest extends HttpRequest {

    private final EventRecord data;

    public ChatMessageRequest(UploadCallback executor, EventRecord data) {
        super(executor);
        this.data = data;
    }

    public Cancelable buildRequest() {
        // Each call builds a new config from the stored record.
        return sendRequest(ChatRequestBuilder.build(data));
    }
}
