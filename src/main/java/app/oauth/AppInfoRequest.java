/*
 * Requests oauth2/appinfo with a config built from the stored TicketRecord and fills a
 * ConversationInfo from the reply.
 */
package app.oauth;

import app.base.HttpRequest;
import app.conversation.ConversationInfo;
import app.info.AppInfoParser;
import app.meta.Endpoint;
import app.net.request.session.SessionRequestBuilder;
import app.settings3.ConfigException;
import app.ticket.store.TicketRecord;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "oauth2/appinfo")
public final class AppInfoRequest extends HttpRequest {

    /**
     * Kept for buildRequest, which builds a new config from it on each call.
     */
    private final TicketRecord data;

    public AppInfoRequest(UploadCallback executor, TicketRecord data) {
        super(executor);
        this.data = data;
    }

    public Cancelable buildRequest() {
        // This goes through HttpRequest.sendRequest, so the login and feature checks and the token
        // handling apply.
        return sendRequest(SessionRequestBuilder.build(data));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ConversationInfo();
    }

    /**
     * Casts progressContainer to ConversationInfo, so createResponseData must keep creating that type or
     * the cast fails here.
     */
    @Override
    protected void parseResponse(String data) throws ConfigException {
        AppInfoParser.fill(data, (ConversationInfo) progressContainer);
    }
}
