/*
 * Sends a FlagEntry, encoded by EssdRecordCodec, to the shared rm/e path. The ready reply, an
 * ItemHolder built from the same params, goes to ChatGroupManager.applyArchivedEvent.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.base.HttpRequest;
import app.sync.ChatGroupManager;
import app.user.option.FlagEntry;
import app.response.model.ItemHolder;
import api.request.params.EssdRecordCodec;

@Endpoint(url = "rm/e")
public final class EditGroupField extends HttpRequest<ItemHolder> {
    private final FlagEntry params;

    public EditGroupField(UploadCallback callback, FlagEntry params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(EssdRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ItemHolder(params);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // The cast to ItemHolder matches the type createResponseData builds. Another UploadParams
        // subtype would throw ClassCastException.
        ChatGroupManager.getInstance().applyArchivedEvent((ItemHolder) uploadParams);
    }
}
