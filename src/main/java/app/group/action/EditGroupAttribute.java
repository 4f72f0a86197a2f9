/*
 * Sends a ToggleEntry, encoded by ErmaRecordCodec, to the shared rm/e path. Once the reply is
 * ready, the ConfigHolder built from the same params is passed to ChatGroupManager.applyTypeEvent.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.base.HttpRequest;
import app.sync.ChatGroupManager;
import app.user.option.ToggleEntry;
import app.response.model.ConfigHolder;
import api.request.params.ErmaRecordCodec;

@Endpoint(url = "rm/e")
public final class EditGroupAttribute extends HttpRequest<ConfigHolder> {
    private final ToggleEntry params;

    public EditGroupAttribute(UploadCallback callback, ToggleEntry params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(ErmaRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ConfigHolder(params);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // The cast assumes uploadParams is the ConfigHolder type; any other type throws
        // ClassCastException.
        ChatGroupManager.getInstance().applyTypeEvent((ConfigHolder) uploadParams);
    }
}
