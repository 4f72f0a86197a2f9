/*
 * Fetches messages from msgs/gcmsg for the given NullableId and parses the reply into a
 * MessageList through MessageParser.
 */
package app.settings2;

import app.base.HttpRequest;
import app.feed.message.MessageList;
import app.meta.Endpoint;
import app.net.request.chat.ChatMidRequestBuilder;
import app.settings3.ConfigException;
import app.ticket.link.NullableId;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import message.parse.MessageParser;

@Endpoint(url = "msgs/gcmsg")
public final class GroupMessageRequest extends HttpRequest {

    private final NullableId data;

    public GroupMessageRequest(UploadCallback executor, NullableId mid) {
        super(executor);
        this.data = mid;
    }

    /**
     * Returns the handle from sendRequest. It returns the no-op handle when the login or feature
     * check fails.
     */
    public Cancelable execute() {
        return sendRequest(ChatMidRequestBuilder.build(data));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new MessageList();
    }

    @Override
    protected void parseResponse(String data) throws ConfigException {
        MessageParser.parse(data, (MessageList) progressContainer);
    }
}
