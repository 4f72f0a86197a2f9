/*
 * Fetches the chat-room backgrounds with default parameters, parses them into a ChunkList and
 * passes that list to onGetChatRoomBackground. Once the response is ready, it stores the parsed
 * images in the ChatManager cursor store. Every later step casts progressContainer to ChunkList,
 * so createResponseData must have run first.
 */
package request;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.data.ChatManager;
import app.media.image.ImageFile;
import app.meta.Endpoint;
import app.model.base.ChunkList;
import app.net.parse.home.BackgroundParser;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;
import java.util.List;

@Endpoint(url = "cht/gcb")
public final class ChatRoomBackgroundRequest extends HttpRequest {

    public ChatRoomBackgroundRequest(UploadCallback callback) {
        super(callback);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onGetChatRoomBackground((ChunkList) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendDefault();
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ChunkList();
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        BackgroundParser.parse(content, (ChunkList) progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams result) {
        // Only when the container's getSource() returns true are the tags replaced with the parsed
        // images. Otherwise this method leaves the cursor store untouched.
        if (progressContainer.getSource()) {
            List<ImageFile> backgrounds = ((ChunkList) progressContainer).getChunks();
            ChatManager.getInstance().getCursorStore().setTags(backgrounds);
        }
    }
}
