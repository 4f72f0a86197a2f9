/*
 * Looks up a user's details by a Token. The same Token serves twice: it is turned into request
 * parameters by TokenParams, and it seeds the TicketDetails result. ProfileDecoder fills the
 * TicketDetails from the response, and handleEvent passes it to the listener. No onResponseReady
 * override is present, so nothing else reacts to the result here.
 */
package app.user.request;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.model3.Token;
import app.net.decode.ProfileDecoder;
import app.client.messenger.net.request.params.TokenParams;
import app.settings3.ConfigException;
import app.ticket.model.TicketDetails;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/gibh")
public final class UserInfoByHashRequest extends HttpRequest {

    /**
     * Kept for two uses: sending the request and building the result object, so both always refer
     * to the same Token.
     */
    private final Token request;

    public UserInfoByHashRequest(UploadCallback callback, Token request) {
        super(callback);

        this.request = request;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onGetUserInfoByHash((TicketDetails) this.progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(TokenParams.toParams(this.request));
    }

    @Override
    protected void createResponseData() {
        // The result carries the originating Token, so a listener can match a reply to its lookup.
        this.progressContainer = new TicketDetails(this.request);
    }

    @Override
    protected void parseResponse(String response) throws ConfigException {
        ProfileDecoder.loadProfile(response, (TicketDetails) this.progressContainer);
    }

}
