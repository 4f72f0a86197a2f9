/*
 * Reuses AdvertisementRequest's PageBundle parsing, but sends ConfigRegistry.defaultConfig through
 * sendRawRequest instead of sendDefault, under its own endpoint.
 */
package request;

import app.meta.Endpoint;
import app.settings3.ConfigRegistry;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "WithOutTokenAdver")
public final class WithoutTokenAdvertisementRequest extends AdvertisementRequest {

    public WithoutTokenAdvertisementRequest(UploadCallback callback) {
        super(callback);
    }

    @Override
    public Cancelable buildRequest() {
        return sendRawRequest(ConfigRegistry.defaultConfig());
    }

}
