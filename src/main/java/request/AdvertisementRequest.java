/*
 * Fetches the advertisement page without adding request parameters and parses the reply into a
 * PageBundle. WithoutTokenAdvertisementRequest extends this class and replaces only buildRequest.
 */
package request;

import app.base.HttpRequest;
import app.meta.Endpoint;
import app.model.base.PageBundle;
import app.net.parse.home.BannerParser;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "GetAdvertisement")
public class AdvertisementRequest extends HttpRequest {

    public AdvertisementRequest(UploadCallback callback) {
        super(callback);
    }

    public Cancelable buildRequest() {
        return sendDefault();
    }

    @Override
    protected void createResponseData() {
        progressContainer = new PageBundle();
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        // BannerParser fills the bundle first, and then the whole raw reply text is also stored as
        // its title.
        BannerParser.parse(content, (PageBundle) progressContainer);
        ((PageBundle) progressContainer).setTitle(content);
    }

}
