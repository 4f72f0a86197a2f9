/*
 * Uploads an AdInfo, converted by AdvParams.toRequest, to the save endpoint. No reply container,
 * parser or listener event is set up here.
 */
package request;

import app.ads.AdInfo;
import app.base.HttpRequest;
import app.device.request.AdvParams;
import app.meta.Endpoint;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "SaveAdvertisementData")
public class SaveAdvertisementRequest extends HttpRequest {

    private AdInfo input;

    public SaveAdvertisementRequest(UploadCallback callback, AdInfo input) {
        super(callback);
        this.input = input;
    }

    public Cancelable buildRequest() {
        return sendRequest(AdvParams.toRequest(input));
    }

}
