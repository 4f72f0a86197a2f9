package app.auth.request;

import api.request.params.account.DeviceParams;
import app.ads.LoginData;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.SessionState;
import app.meta.Endpoint;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.codec.UserProfileParser;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/lg")
public final class LoginRequest extends HttpRequest {

    private final LoginData loginData;
    private boolean loginSuccess;

    public LoginRequest(UploadCallback uploadCallback, LoginData loginData) {
        super(uploadCallback);
        this.loginData = loginData;
    }

    /**
     * The cast holds because createResponseData always stores a SessionState.
     */
    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onLogin((SessionState) progressContainer);
    }

    /**
     * A body or footer selects the raw send path and records failure. Otherwise the plain path
     * records success. onPrepareParams copies this flag into the session's active state.
     */
    public Cancelable execute() {
        if (loginData.hasBody() || loginData.hasFooter()) {
            this.loginSuccess = false;
            return sendRawRequest(DeviceParams.buildDeviceParams(loginData));
        }
        this.loginSuccess = true;
        return sendRequest(DeviceParams.buildDeviceParams(loginData));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new SessionState(loginData);
    }

    @Override
    protected void parseResponse(String rawResponse) throws ConfigException {
        UserProfileParser.loadUserProfile(rawResponse, (SessionState) progressContainer);
    }

    /**
     * A successful sign-in becomes the app's session.
     */
    @Override
    protected void onResponseReady(UploadParams result) {
        SessionState state = (SessionState) result;
        if (state.getSource()) {
            app.state.SessionState.getInstance().signIn(state.getSettings(), state.getTitle(), state.getSubtitle(), state.getUpdatedAt());
        }
    }

    @Override
    protected void onPrepareParams() {
        ((SessionState) progressContainer).setActive(loginSuccess);
    }

}
