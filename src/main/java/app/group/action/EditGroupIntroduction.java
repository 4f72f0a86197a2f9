/*
 * Posts a TextEntry, encoded by ItdRecordCodec, to rm/e. The ReaderStub built from those params
 * goes to ChatListener.onEditGroupIntroduction in handleEvent. Once the response is ready, it goes
 * to ChatGroupManager.onRemoveEvent.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.chat.core.listener.ChatListener;
import app.base.HttpRequest;
import app.sync.ChatGroupManager;
import app.user.option.TextEntry;
import app.response.model.ReaderStub;
import api.request.params.ItdRecordCodec;

@Endpoint(url = "rm/e")
public final class EditGroupIntroduction extends HttpRequest<ReaderStub> {
    private final TextEntry params;

    public EditGroupIntroduction(UploadCallback callback, TextEntry params) {
        super(callback);
        this.params = params;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // With no parseResponse override, the listener sees the ReaderStub exactly as
        // createResponseData built it from params.
        listener.onEditGroupIntroduction(progressContainer);
    }

    public Cancelable createRequest() {
        return sendRequest(ItdRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ReaderStub(params);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // The cast throws ClassCastException if uploadParams is not a ReaderStub.
        ChatGroupManager.getInstance().onRemoveEvent((ReaderStub) uploadParams);
    }
}
