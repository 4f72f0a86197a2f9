/*
 * Sends any AuthTask subtype, converted by HashParams.toRequest, to the endpoint and parses the
 * reply with ExpiryParser into a LongValueHolder. The type parameter fixes only the type of the
 * stored input; the reply is handled the same way for every T.
 */
package request;

import app.ads.AuthTask;
import app.base.HttpRequest;
import app.device.request.HashParams;
import app.meta.Endpoint;
import app.model.base.LongValueHolder;
import app.net.parse.home.ExpiryParser;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "authlg/awqrc")
public class GenericRequest<T extends AuthTask> extends HttpRequest {

    private final T input;

    /**
     * The input is kept unchanged until buildRequest converts it, so a single instance always
     * sends the same task.
     */
    public GenericRequest(UploadCallback callback, T input) {
        super(callback);
        this.input = input;
    }

    public Cancelable buildRequest() {
        return sendRequest(HashParams.toRequest(input));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new LongValueHolder();
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        // The cast relies on createResponseData running before parseResponse.
        ExpiryParser.parse(content, (LongValueHolder) progressContainer);
    }

}
