/*
 * Requests a user profile for an Expiry input, which supplies both the request parameters and the
 * seed of the TicketInfo result. ProfileParser fills that TicketInfo from the response text. The
 * onResponseReady and handleEvent overrides are empty, so no sync step runs and no listener
 * callback fires. The parsed result is reachable only through getData.
 */
package app.user.request;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.model3.Expiry;
import app.profile.parse2.ProfileParser;
import app.client.messenger.net.request.params.ExpiryParams;
import app.settings3.ConfigException;
import app.ticket.model.TicketInfo;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

@Endpoint(url = "获取用户资料")
public final class UserProfileRequest extends HttpRequest {

    private final Expiry request;

    public UserProfileRequest(UploadCallback callback, Expiry request) {
        super(callback);

        this.request = request;
    }

    @Override
    protected TicketInfo getData() {
        // The cast holds because createResponseData always stores a TicketInfo.
        return (TicketInfo) this.progressContainer;
    }

    public Cancelable createRequest() {
        return sendRequest(ExpiryParams.toParams(this.request));
    }

    @Override
    protected void createResponseData() {
        this.progressContainer = new TicketInfo(this.request);
    }

    @Override
    protected void parseResponse(String response) throws ConfigException {
        ProfileParser.parseProfile(response, (TicketInfo) this.progressContainer);
    }

    /**
     * Both overrides are deliberately empty, so after a successful response neither the sync layer
     * nor any ChatListener hears about it.
     */
    @Override
    protected void onResponseReady(UploadParams params) { }

    @Override
    protected void handleEvent(ChatListener listener) { }
}
