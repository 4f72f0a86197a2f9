/*
 * Posts a PageRecord, encoded by DeviceTargetInfoCodec, to auc-server/api/secret/popBundleKey.
 * KeyBundleParser.populateKeys fills an empty KeyHolder from the reply. No onResponseReady step
 * follows.
 */
package keys;

import app.meta.Endpoint;
import app.settings3.ConfigException;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.base.HttpRequest;
import app.user.page.PageRecord;
import app.crypto.keys.KeyHolder;
import app.codec.device.DeviceTargetInfoCodec;
import app.crypto.keys2.KeyBundleParser;

@Endpoint(url = "auc-server/api/secret/popBundleKey")
public final class PopBundleKey extends HttpRequest<KeyHolder> {
    private final PageRecord key;

    public PopBundleKey(UploadCallback callback, PageRecord key) {
        super(callback);
        this.key = key;
    }

    public Cancelable createRequest() {
        return sendRequest(DeviceTargetInfoCodec.toJson(key));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new KeyHolder();
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        // Needs the KeyHolder from createResponseData, or progressContainer is null. Parser errors
        // propagate as ConfigException.
        KeyBundleParser.populateKeys(responseBody, progressContainer);
    }
}
