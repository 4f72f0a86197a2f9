/*
 * Fetches the sticker pack list with default parameters, parses its labels into a ResultList and
 * hands that list to onGetStickerPackList. When the response succeeds, it saves the list with
 * ConversationManager.saveConversationChange.
 */
package sticker;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.emotion.parse.LabelParser;
import app.meta.Endpoint;
import app.model.result.ResultList;
import app.settings3.ConfigException;
import app.sync.ConversationManager;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

@Endpoint(url = "emt/gemtsl")
public final class StickerPackListRequest extends HttpRequest {

    public StickerPackListRequest(UploadCallback callback) {
        super(callback);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onGetStickerPackList((ResultList) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendDefault();
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ResultList();
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        LabelParser.parseLabels(content, (ResultList) progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams result) {
        if (result.getSource()) {
            // A new ConversationManager is made for each save. Casting result to ResultList
            // requires the response object to be the container created in createResponseData.
            new ConversationManager().saveConversationChange((ResultList) result);
        }
    }
}
