/*
 * Sends a MarkEntry, encoded by IjrRecordCodec, to rm/erij. A SourceHolder built from the same
 * params goes to ChatListener.onModifyGroupQrCodeEnabledSwitch in handleEvent. Once the response
 * is ready, it goes to ChatGroupManager.applyMuteStateEvent.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.chat.core.listener.ChatListener;
import app.base.HttpRequest;
import app.sync.ChatGroupManager;
import app.user.option.MarkEntry;
import app.response.model.SourceHolder;
import api.request.params.IjrRecordCodec;

@Endpoint(url = "rm/erij")
public final class ModifyQrCodeSwitch extends HttpRequest<SourceHolder> {
    private final MarkEntry params;

    public ModifyQrCodeSwitch(UploadCallback callback, MarkEntry params) {
        super(callback);
        this.params = params;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // There is no parseResponse override, so the listener gets the SourceHolder as built from
        // params.
        listener.onModifyGroupQrCodeEnabledSwitch(progressContainer);
    }

    public Cancelable createRequest() {
        return sendRequest(IjrRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new SourceHolder(params);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // The cast requires uploadParams to be a SourceHolder; another type throws
        // ClassCastException.
        ChatGroupManager.getInstance().applyMuteStateEvent((SourceHolder) uploadParams);
    }
}
