/*
 * Sends a TitledEntry, encoded by TagRecordCodec, to rm/e. The LoaderStub built from those params
 * goes to ChatListener.onEditGroupTag in handleEvent. Once the response is ready, it goes to
 * ChatGroupManager.onLoaderEvent.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.chat.core.listener.ChatListener;
import app.base.HttpRequest;
import app.sync.ChatGroupManager;
import app.user.option.TitledEntry;
import app.response.model.LoaderStub;
import api.request.params.TagRecordCodec;

@Endpoint(url = "rm/e")
public final class EditGroupTag extends HttpRequest<LoaderStub> {
    private final TitledEntry params;

    public EditGroupTag(UploadCallback callback, TitledEntry params) {
        super(callback);
        this.params = params;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // There is no parseResponse override, so the listener gets the LoaderStub as built from
        // params.
        listener.onEditGroupTag(progressContainer);
    }

    public Cancelable createRequest() {
        return sendRequest(TagRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new LoaderStub(params);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // Requires uploadParams to be a LoaderStub; otherwise the cast throws ClassCastException.
        ChatGroupManager.getInstance().onLoaderEvent((LoaderStub) uploadParams);
    }
}
