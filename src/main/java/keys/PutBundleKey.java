package keys;

import app.meta.Endpoint;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.base.HttpRequest;
import app.user.page.PageResult;
import app.codec.device.DeviceRegistrationCodec;

/**
 * Neither createResponseData nor parseResponse is overridden, so any response handling is left to
 * HttpRequest.
 */
@Endpoint(url = "auc-server/api/secret/putBundleKey")
public final class PutBundleKey extends HttpRequest {
    private final PageResult key;

    public PutBundleKey(UploadCallback callback, PageResult key) {
        super(callback);
        this.key = key;
    }

    public Cancelable createRequest() {
        return sendRequest(DeviceRegistrationCodec.toJson(key));
    }
}
