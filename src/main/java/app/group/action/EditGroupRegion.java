/*
 * Sends a NotedEntry, encoded by RgRecordCodec, to rm/e. A WriterStub built from the params goes
 * to ChatListener.onEditGroupRegion and, when the response is ready, to
 * ChatGroupManager.onWriterEvent. The class does not override parseResponse.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.chat.core.listener.ChatListener;
import app.base.HttpRequest;
import app.sync.ChatGroupManager;
import app.user.option.NotedEntry;
import app.response.model.WriterStub;
import api.request.params.RgRecordCodec;

@Endpoint(url = "rm/e")
public final class EditGroupRegion extends HttpRequest<WriterStub> {
    /**
     * Kept so that createRequest and createResponseData both build from the same entry.
     */
    private final NotedEntry params;

    public EditGroupRegion(UploadCallback callback, NotedEntry params) {
        super(callback);
        this.params = params;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // Listeners receive the WriterStub built in createResponseData.
        listener.onEditGroupRegion(progressContainer);
    }

    public Cancelable createRequest() {
        return sendRequest(RgRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new WriterStub(params);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // uploadParams must be the WriterStub type; a different subtype throws ClassCastException
        // at the cast.
        ChatGroupManager.getInstance().onWriterEvent((WriterStub) uploadParams);
    }
}
