/*
 * Signed request to the auth/ct endpoint, built from AppCredentials. createResponseData wraps the
 * same credentials in a ResponseHolder, and onFinished passes that holder to notifyConfirmToken.
 */
package app.api;

import app.meta.Endpoint;
import app.device.request.CtParams;
import app.net.request.SignedRequest;
import app.net.dto.AppCredentials;
import app.net.model.ResponseHolder;
import app.upload2.UploadCallback;

@Endpoint(url = "auth/ct")
public final class AuthCtRequest extends SignedRequest {

    private final AppCredentials config;

    public AuthCtRequest(final UploadCallback callback, final AppCredentials config) {
        super(callback);
        this.config = config;
    }

    @Override
    protected void onFinished() {
        getSettings().notifyConfirmToken((ResponseHolder) progressContainer);
    }

    /**
     * Sends the CtParams form of the credentials through sendPlain.
     */
    public void createRequest() {
        sendPlain(CtParams.toRequest(config));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ResponseHolder(config);
    }

}
