package app.activity.handler;

import api.request.params.dynamic.DynamicUidReasonParams;
import app.base.HttpRequest;
import app.session.record.Session;
import app.meta.Endpoint;
import app.net.parse.FileUploadParser;
import app.response.model.TypedText;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * Acts on a member's dynamic with a reason (rid, uid, rsn, tp); the reply is the plain result text.
 */
@Endpoint(url = "dy/rsn")
public final class MemberBindQuery extends HttpRequest<TypedText> {
    private final Session params;

    public MemberBindQuery(UploadCallback callback, Session params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(DynamicUidReasonParams.buildDynamicUidReasonParams(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new TypedText();
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        FileUploadParser.populate(responseBody, progressContainer);
    }
}
