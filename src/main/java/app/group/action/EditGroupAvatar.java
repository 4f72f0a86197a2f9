/*
 * Sends an rm/e group edit whose body PtRecordCodec builds from a NoteEntry. A DetailHolder made
 * from the same params goes to ChatListener.onEditGroupAvatar in handleEvent. Once the response is
 * ready, it also goes to ChatRemovalHandler.handleChatRemoval.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.chat.core.listener.ChatListener;
import app.base.HttpRequest;
import app.cache.sync.update.ChatRemovalHandler;
import app.user.option.NoteEntry;
import app.response.model.DetailHolder;
import api.request.params.PtRecordCodec;

@Endpoint(url = "rm/e")
public final class EditGroupAvatar extends HttpRequest<DetailHolder> {
    private final NoteEntry params;

    public EditGroupAvatar(UploadCallback callback, NoteEntry params) {
        super(callback);
        this.params = params;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // Listeners get the DetailHolder built in createResponseData. This class has no parseResponse
        // override.
        listener.onEditGroupAvatar(progressContainer);
    }

    public Cancelable createRequest() {
        return sendRequest(PtRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new DetailHolder(params);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // A new ChatRemovalHandler instance is created for each call. The cast requires
        // uploadParams to be a DetailHolder, or it throws ClassCastException.
        new ChatRemovalHandler().handleChatRemoval((DetailHolder) uploadParams);
    }
}
