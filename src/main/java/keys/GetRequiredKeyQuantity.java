/*
 * Posts a DeviceInfo, encoded by DeviceInfoCodec, to auc-server/api/secret/requiredKeyQuantity.
 * MessageCountParser fills an empty ResultCodeHolder from the reply. No response step beyond
 * parsing is overridden.
 */
package keys;

import app.meta.Endpoint;
import app.settings3.ConfigException;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.base.HttpRequest;
import app.user.page.DeviceInfo;
import app.crypto.keys.ResultCodeHolder;
import app.codec.device.DeviceInfoCodec;
import app.crypto.keys2.MessageCountParser;

@Endpoint(url = "auc-server/api/secret/requiredKeyQuantity")
public final class GetRequiredKeyQuantity extends HttpRequest<ResultCodeHolder> {
    private final DeviceInfo key;

    public GetRequiredKeyQuantity(UploadCallback callback, DeviceInfo key) {
        super(callback);
        this.key = key;
    }

    public Cancelable createRequest() {
        return sendRequest(DeviceInfoCodec.toJson(key));
    }

    @Override
    protected void createResponseData() {
        // Made without params, so the holder holds nothing until parseResponse runs, and
        // parseResponse needs this object to exist.
        progressContainer = new ResultCodeHolder();
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        // Writes into the ResultCodeHolder created in createResponseData; parse errors leave as
        // ConfigException.
        MessageCountParser.populate(responseBody, progressContainer);
    }
}
