/*
 * Posts a PageRecord, encoded by DeviceTargetInfoCodec, to auc-server/api/secret/getPermanentKey.
 * KeyBundleParser.populateRegistration fills an empty PermanentKeyResponse from the reply. No
 * onResponseReady step is added, so the parsed result is not stored here.
 */
package keys;

import app.meta.Endpoint;
import app.settings3.ConfigException;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.base.HttpRequest;
import app.user.page.PageRecord;
import app.crypto.keys.PermanentKeyResponse;
import app.codec.device.DeviceTargetInfoCodec;
import app.crypto.keys2.KeyBundleParser;

@Endpoint(url = "auc-server/api/secret/getPermanentKey")
public final class GetPermanentKey extends HttpRequest<PermanentKeyResponse> {
    private final PageRecord key;

    public GetPermanentKey(UploadCallback callback, PageRecord key) {
        super(callback);
        this.key = key;
    }

    public Cancelable createRequest() {
        return sendRequest(DeviceTargetInfoCodec.toJson(key));
    }

    @Override
    protected void createResponseData() {
        // The response object starts empty; its content comes from parseResponse.
        progressContainer = new PermanentKeyResponse();
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        // Fills the PermanentKeyResponse made in createResponseData; that must have run first, or
        // progressContainer is still null here.
        KeyBundleParser.populateRegistration(responseBody, progressContainer);
    }
}
