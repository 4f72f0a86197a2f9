/*
 * Sends an RmkRecord, encoded by RmkRecordCodec, to rmm/sir. No response hook is overridden, so
 * any reply handling is whatever HttpRequest does by default.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.base.HttpRequest;
import app.user.option.RmkRecord;
import api.request.params.RmkRecordCodec;

@Endpoint(url = "rmm/sir")
public final class GroupSirInfo extends HttpRequest {
    private final RmkRecord params;

    public GroupSirInfo(UploadCallback callback, RmkRecord params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(RmkRecordCodec.toJson(params));
    }
}
