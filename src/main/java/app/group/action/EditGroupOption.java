package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.base.HttpRequest;
import app.sync.ChatGroupManager;
import app.user.option.StarEntry;
import app.response.model.GenreHolder;
import api.request.params.ErmcRecordCodec;

/**
 * Uses the shared rm/e path; the ErmcRecordCodec body tells this edit apart. The class is not
 * final, so a subclass can replace onResponseReady.
 */
@Endpoint(url = "rm/e")
public class EditGroupOption extends HttpRequest<GenreHolder> {
    private final StarEntry params;

    public EditGroupOption(UploadCallback callback, StarEntry params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(ErmcRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new GenreHolder(params);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // The cast requires the success payload to be a GenreHolder.
        ChatGroupManager.getInstance().applyJoinApprovalEvent((GenreHolder) uploadParams);
    }
}
