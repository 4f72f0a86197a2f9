/*
 * Sends a VisibleEntry, encoded by EamtRecordCodec, to the endpoint named in the annotation. No
 * response hook is overridden, so the reply is left to HttpRequest.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.base.HttpRequest;
import app.user.option.VisibleEntry;
import api.request.params.EamtRecordCodec;

@Endpoint(url = "设置管理员置顶")
public final class SetAdminPinned extends HttpRequest {
    private final VisibleEntry params;

    public SetAdminPinned(UploadCallback callback, VisibleEntry params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(EamtRecordCodec.toJson(params));
    }
}
