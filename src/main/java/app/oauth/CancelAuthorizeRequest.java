/*
 * Sends oauth2/cnclathrz with a config that PingRequestBuilder builds from the given TicketCode.
 * It overrides neither createResponseData nor parseResponse.
 */
package app.oauth;

import app.base.HttpRequest;
import app.meta.Endpoint;
import app.net.request.session.PingRequestBuilder;
import app.ticket.store.TicketCode;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "oauth2/cnclathrz")
public final class CancelAuthorizeRequest extends HttpRequest {
    private final TicketCode data;

    public CancelAuthorizeRequest(UploadCallback executor, TicketCode data) {
        super(executor);
        this.data = data;
    }

    public Cancelable buildRequest() {
        return sendRequest(PingRequestBuilder.build(data));
    }
}
