/*
 * Posts a RidUidSource to rmm/giif, with the body built by RidUidParams.buildRidUidParams.
 * FileUploadParser fills a TypedText from the reply. No handleEvent or onResponseReady step is
 * overridden here.
 */
package app.group.action;

import app.meta.Endpoint;
import app.settings3.ConfigException;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.base.HttpRequest;
import app.user.option.RidUidSource;
import app.response.model.TypedText;
import api.request.params.RidUidParams;
import app.net.parse.FileUploadParser;

@Endpoint(url = "rmm/giif")
public final class GiftInfo extends HttpRequest<TypedText> {
    private final RidUidSource params;

    public GiftInfo(UploadCallback callback, RidUidSource params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(RidUidParams.buildRidUidParams(params));
    }

    @Override
    protected void createResponseData() {
        // The TypedText is created without params, so its content comes from FileUploadParser in
        // parseResponse.
        progressContainer = new TypedText();
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        FileUploadParser.populate(responseBody, progressContainer);
    }
}
