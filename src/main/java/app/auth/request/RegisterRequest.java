/*
 * Registers a new account and signs it in when the server accepts it. execute sends the register
 * params on the raw path. AppSettingsParser fills the SessionHolder that createResponseData built,
 * and onResponseReady turns a successful holder into the app-wide SessionState. handleEvent gives
 * the listener that same holder.
 */
package app.auth.request;

import api.request.params.account.DeviceRegisterParams;
import app.ads.RegisterData;
import app.base.HttpRequest;
import app.cache.model.MessageConverter;
import app.chat.core.listener.ChatListener;
import app.chat.settings.SessionHolder;
import app.meta.Endpoint;
import app.settings3.ConfigException;
import app.state.SessionState;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.codec.AppSettingsParser;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/reg")
public final class RegisterRequest extends HttpRequest {

    private final RegisterData registerData;

    public RegisterRequest(UploadCallback uploadCallback, RegisterData registerData) {
        super(uploadCallback);
        this.registerData = registerData;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onRegister((SessionHolder) progressContainer);
    }

    public Cancelable execute() {
        // Always uses the raw send path, whereas LoginRequest takes it only when the login data
        // has a body or footer.
        return sendRawRequest(DeviceRegisterParams.buildDeviceRegisterParams(registerData));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new SessionHolder(registerData);
    }

    /**
     * Fills the SessionHolder from createResponseData. A ConfigException propagates to the caller.
     */
    @Override
    protected void parseResponse(String rawResponse) throws ConfigException {
        AppSettingsParser.loadAppSettings(rawResponse, (SessionHolder) progressContainer);
    }

    /**
     * A new account is signed in at once: its answer becomes the app's session.
     */
    @Override
    protected void onResponseReady(UploadParams result) {
        SessionHolder holder = (SessionHolder) result;
        if (holder.getSource()) {
            // The holder is converted to a message before it is stored. getVersion fills the slot
            // that LoginRequest fills with getUpdatedAt.
            SessionState.getInstance().signIn(MessageConverter.toMessage(holder), holder.getTitle(), holder.getSubtitle(), holder.getVersion());
        }
    }

}
