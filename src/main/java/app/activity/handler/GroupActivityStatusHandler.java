package app.activity.handler;

import api.request.params.dynamic.DynamicRidDytpParams;
import app.base.HttpRequest;
import app.session.record.Grant;
import app.meta.Endpoint;
import app.net.parse.FileUploadParser;
import app.response.model.TypedText;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * Asks for a group's dynamic status of a type (rid, dytp); the reply is the plain result text.
 */
@Endpoint(url = "dy/gsts")
public final class GroupActivityStatusHandler extends HttpRequest<TypedText> {
    private final Grant params;

    public GroupActivityStatusHandler(UploadCallback callback, Grant params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(DynamicRidDytpParams.buildDynamicRidDytpParams(params));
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
