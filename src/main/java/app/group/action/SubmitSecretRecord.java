/*
 * Posts a Stamp, encoded by RidOnlyRecordCodec, to rs01/002, and BroadcastMessageParser fills an
 * empty ListingHolder from the reply. No onResponseReady or handleEvent step is added, so the
 * parsed holder is not pushed to any store or listener here.
 */
package app.group.action;

import app.meta.Endpoint;
import app.settings3.ConfigException;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.base.HttpRequest;
import app.user.option.Stamp;
import app.response.model.ListingHolder;
import api.request.params.RidOnlyRecordCodec;
import app.net.parse.BroadcastMessageParser;

@Endpoint(url = "rs01/002")
public final class SubmitSecretRecord extends HttpRequest<ListingHolder> {
    private final Stamp params;

    public SubmitSecretRecord(UploadCallback callback, Stamp params) {
        super(callback);
        this.params = params;
    }

    public Cancelable createRequest() {
        return sendRequest(RidOnlyRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        // Created with no arguments, so all its content comes from the parser in parseResponse.
        progressContainer = new ListingHolder();
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        // Fills the ListingHolder made in createResponseData; a ConfigException from the parser is
        // passed on to the caller.
        BroadcastMessageParser.populate(responseBody, progressContainer);
    }
}
