/*
 * Sends an ActiveEntry, encoded by EernapRecordCodec, to rm/e. Once the reply is ready, the
 * ErrorHolder built from the same params is passed to ChatGroupManager.applyEvent.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.base.HttpRequest;
import app.sync.ChatGroupManager;
import app.user.option.ActiveEntry;
import app.response.model.ErrorHolder;
import api.request.params.EernapRecordCodec;

@Endpoint(url = "rm/e")
public final class EditGroupSetting extends HttpRequest<ErrorHolder> {
    private final ActiveEntry params;

    public EditGroupSetting(UploadCallback callback, ActiveEntry params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(EernapRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ErrorHolder(params);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // The cast to ErrorHolder mirrors createResponseData; any other UploadParams type raises
        // ClassCastException.
        ChatGroupManager.getInstance().applyEvent((ErrorHolder) uploadParams);
    }
}
