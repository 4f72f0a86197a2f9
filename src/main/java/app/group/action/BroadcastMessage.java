/*
 * Sends the NamedEntry, encoded by TxtRecordCodec, to rms/sbrdcstmsg. No response hook is
 * overridden, so the reply is left to HttpRequest's own handling.
 */
package app.group.action;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.base.HttpRequest;
import app.user.option.NamedEntry;
import api.request.params.TxtRecordCodec;

@Endpoint(url = "rms/sbrdcstmsg")
public final class BroadcastMessage extends HttpRequest {
    private final NamedEntry params;

    public BroadcastMessage(UploadCallback callback, NamedEntry params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(TxtRecordCodec.toJson(params));
    }
}
