/*
 * Sends a LockEntry, encoded by EmarmRecordCodec, to rm/e. Once the reply is ready, the HostHolder
 * built from the same params goes to ChatGroupManager.applyPinnedEvent.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.base.HttpRequest;
import app.sync.ChatGroupManager;
import app.user.option.LockEntry;
import app.response.model.HostHolder;
import api.request.params.EmarmRecordCodec;

@Endpoint(url = "rm/e")
public final class GroupAdminRequest extends HttpRequest<HostHolder> {
    private final LockEntry params;

    public GroupAdminRequest(UploadCallback callback, LockEntry params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(EmarmRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new HostHolder(params);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // The cast expects the HostHolder from createResponseData; a different UploadParams type
        // throws ClassCastException.
        ChatGroupManager.getInstance().applyPinnedEvent((HostHolder) uploadParams);
    }
}
