/*
 * Fetches oauth2/applst with the default config and parses the reply into a TagList through
 * ChatListParser.
 */
package app.oauth;

import app.base.HttpRequest;
import app.conversation.TagList;
import app.info.ChatListParser;
import app.meta.Endpoint;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "oauth2/applst")
public final class AppListRequest extends HttpRequest {

    public AppListRequest(UploadCallback executor) {
        super(executor);
    }

    public Cancelable buildRequest() {
        return sendDefault();
    }

    @Override
    protected void createResponseData() {
        progressContainer = new TagList();
    }

    @Override
    protected void parseResponse(String data) throws ConfigException {
        // The cast depends on createResponseData creating a TagList, so changing one means
        // changing the other.
        ChatListParser.parseChats(data, (TagList) progressContainer);
    }
}
