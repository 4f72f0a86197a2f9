/*
 * Queries the domain endpoint with default parameters and parses the reply into a StringHolder
 * through ShareUrlParser. Neither handleEvent nor onResponseReady is overridden.
 */
package request;

import app.base.HttpRequest;
import app.meta.Endpoint;
import app.model.base.StringHolder;
import app.net.parse.home.ShareUrlParser;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "sys/dmn")
public final class DomainRequest extends HttpRequest {

    public DomainRequest(UploadCallback callback) {
        super(callback);
    }

    /**
     * The request carries only what sendDefault adds, because this class has no input field.
     */
    public Cancelable buildRequest() {
        return sendDefault();
    }

    @Override
    protected void createResponseData() {
        progressContainer = new StringHolder();
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        // The cast relies on createResponseData having set progressContainer to a StringHolder first.
        ShareUrlParser.parse(content, (StringHolder) progressContainer);
    }
}
