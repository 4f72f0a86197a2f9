/*
 * Posts an IdListEntry, encoded by UidsRecordCodec, to rmm/cncladmn. When getSource on the ready
 * response is true, the entry's getId and getIds values are passed to GroupMemberStore.addAll.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.base.HttpRequest;
import app.sync.GroupMemberStore;
import app.user.option.IdListEntry;
import app.response.model.OptionsStub;
import api.request.params.UidsRecordCodec;

@Endpoint(url = "rmm/cncladmn")
public class RemoveAdmin extends HttpRequest<OptionsStub> {
    private final IdListEntry params;

    public RemoveAdmin(UploadCallback callback, IdListEntry params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(UidsRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new OptionsStub(params);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // The check reads the uploadParams argument; when getSource is false, the store is left
        // unchanged. The class is not final, so a subclass can replace this step.
        if (uploadParams.getSource()) {
            GroupMemberStore.getInstance().addAll(params.getId(), params.getIds());
        }
    }
}
