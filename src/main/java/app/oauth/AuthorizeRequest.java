/*
 * Sends oauth2/athrz with a config built from the AckInfo given at construction and parses the
 * status reply into an AccountInfo.
 */
package app.oauth;

import app.base.HttpRequest;
import app.conversation.AccountInfo;
import app.info.StatusParser;
import app.meta.Endpoint;
import app.net.request.session.AckRequestBuilder;
import app.settings3.ConfigException;
import app.ticket.store.AckInfo;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "oauth2/athrz")
public final class AuthorizeRequest extends HttpRequest {
    private final AckInfo data;

    public AuthorizeRequest(UploadCallback executor, AckInfo data) {
        super(executor);
        this.data = data;
    }

    public Cancelable buildRequest() {
        // The config is built again from the stored AckInfo on each call, and sendRequest adds the
        // token before serializing it.
        return sendRequest(AckRequestBuilder.build(data));
    }

    /**
     * parseResponse casts progressContainer to AccountInfo, so this type and the status parser target must
     * change together.
     */
    @Override
    protected void createResponseData() {
        progressContainer = new AccountInfo();
    }

    @Override
    protected void parseResponse(String data) throws ConfigException {
        StatusParser.fillStatus(data, (AccountInfo) progressContainer);
    }
}
