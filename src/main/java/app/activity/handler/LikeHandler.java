package app.activity.handler;

import api.request.params.dynamic.DynamicRidUidParams;
import app.base.HttpRequest;
import app.session.record.DynamicRidUidSource;
import app.meta.Endpoint;
import app.net.parse.FileUploadParser;
import app.response.model.TypedText;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * Likes a member's dynamic in a group (rid, uid); the reply is the plain result text.
 */
@Endpoint(url = "dy/lk")
public final class LikeHandler extends HttpRequest<TypedText> {
    private final DynamicRidUidSource params;

    public LikeHandler(UploadCallback callback, DynamicRidUidSource params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(DynamicRidUidParams.buildDynamicRidUidParams(params));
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
