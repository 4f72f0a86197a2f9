/*
 * Posts an IdPairRecord, encoded by IdPairRecordCodec, to rs01/004. When the ready response's
 * getSource is true, syncTimestamps reads the low and high values from the TargetHolder's target.
 * applyTimestamps then writes them with GroupAnnouncementStore.updateItem.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.base.HttpRequest;
import app.sync.GroupAnnouncementStore;
import app.user.option.IdPairRecord;
import app.response.model.TargetHolder;
import api.request.params.IdPairRecordCodec;

/**
 * Sends an ID pair built from the IdPairRecord. On success it copies the returned low and high
 * bounds into ContentStore.
 */
@Endpoint(url = "rs01/004")
public final class SyncGroupTimestamps extends HttpRequest<TargetHolder> {
    private final IdPairRecord params;

    public SyncGroupTimestamps(UploadCallback callback, IdPairRecord params) {
        super(callback);
        this.params = params;
    }

    private void syncTimestamps() {
        // Reads from progressContainer, the TargetHolder made in createResponseData, not from
        // uploadParams. It is called only from onResponseReady, after the getSource check.
        applyTimestamps(progressContainer.getTarget().getLow(), progressContainer.getTarget().getHigh());
    }

    private void applyTimestamps(long low, long high) {
        GroupAnnouncementStore.getInstance().updateItem(low, high);
    }

    public Cancelable prepareRequest() {
        return sendRequest(IdPairRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new TargetHolder(params);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // When getSource is false, GroupAnnouncementStore is not touched.
        if (uploadParams.getSource()) {
            syncTimestamps();
        }
    }
}
