/*
 * Sends a PinnedEntry, encoded by MuteRoomRecordCodec, to the shared rm/e path. No response hook
 * is overridden, so no reply data is built or applied here.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.base.HttpRequest;
import app.user.option.PinnedEntry;
import api.request.params.MuteRoomRecordCodec;

@Endpoint(url = "rm/e")
public final class GroupOwner extends HttpRequest {
    private final PinnedEntry params;

    public GroupOwner(UploadCallback callback, PinnedEntry params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(MuteRoomRecordCodec.toJson(params));
    }
}
