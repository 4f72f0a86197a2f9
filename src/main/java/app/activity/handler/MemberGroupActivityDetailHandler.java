package app.activity.handler;

import api.request.params.dynamic.DynamicRidUidDytpParams;
import app.base.HttpRequest;
import app.session.record.Sample;
import app.meta.Endpoint;
import app.net.parse.FileUploadParser;
import app.response.model.TypedText;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * Asks for one member's dynamic of a type in a group (rid, uid, dytp); the reply is the plain result text.
 */
@Endpoint(url = "dy/dtl")
public final class MemberGroupActivityDetailHandler extends HttpRequest<TypedText> {
    private final Sample params;

    public MemberGroupActivityDetailHandler(UploadCallback callback, Sample params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(DynamicRidUidDytpParams.buildDynamicRidUidDytpParams(params));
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
