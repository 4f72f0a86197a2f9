/*
 * Requests sticker pack details for a TimeStamp input encoded by EcidParams.toRequest. It parses
 * them into a ResultDetails built around that input and passes the details to
 * onGetStickerPackDetails. When the response succeeds, it saves them through a new
 * ConversationManager.
 */
package sticker;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.emotion.parse.EmotionMessageParser;
import app.identity.request.EcidParams;
import app.meta.Endpoint;
import app.model.result.ResultDetails;
import app.settings3.ConfigException;
import app.sync.ConversationManager;
import app.timing.TimeStamp;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

@Endpoint(url = "emt/gemi")
public final class StickerPackDetailRequest extends HttpRequest {

    private final TimeStamp input;

    public StickerPackDetailRequest(UploadCallback callback, TimeStamp input) {
        super(callback);
        this.input = input;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onGetStickerPackDetails((ResultDetails) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(EcidParams.toRequest(input));
    }

    @Override
    protected void createResponseData() {
        // Keeping the input in ResultDetails ties the parsed details to the TimeStamp that was
        // sent.
        progressContainer = new ResultDetails(input);
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        EmotionMessageParser.parseEmotionMessage(content, (ResultDetails) progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams result) {
        if (result.getSource()) {
            // result is cast to ResultDetails, so it must be the container filled by
            // parseResponse. A failed response is not saved.
            new ConversationManager().saveConversationEntry((ResultDetails) result);
        }
    }
}
