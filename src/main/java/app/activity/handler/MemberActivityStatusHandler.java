package app.activity.handler;

import api.request.params.dynamic.DynamicRidUidSimpleParams;
import app.base.HttpRequest;
import app.session.record.DynamicRidUidSource;
import app.meta.Endpoint;
import app.net.parse.FileUploadParser;
import app.response.model.TypedText;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * Asks for a member's dynamic status in a group (rid, uid); the reply is the plain result text.
 */
@Endpoint(url = "dy/sts")
public final class MemberActivityStatusHandler extends HttpRequest<TypedText> {
    private final DynamicRidUidSource params;

    public MemberActivityStatusHandler(UploadCallback callback, DynamicRidUidSource params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(DynamicRidUidSimpleParams.buildDynamicRidUidSimpleParams(params));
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
