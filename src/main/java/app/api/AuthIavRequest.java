package app.api;

import app.meta.Endpoint;
import app.net.request.SignedRequest;
import app.net.dto.UserProfile;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;

import app.device.request.SigParams;

@Endpoint(url = "auth/iav")
public final class AuthIavRequest extends SignedRequest {

    private final UserProfile config;

    public AuthIavRequest(final UploadCallback callback, final UserProfile config) {
        super(callback);
        this.config = config;
    }

    @Override
    protected void onFinished() {
        // This class does not override createResponseData, so progressContainer is stored as the base
        // class leaves it.
        getSettings().notifyValidateApk(progressContainer);
    }

    public Cancelable createRequest() {
        // The body is built from config and sent encrypted.
        return sendEncrypted(SigParams.toRequest(config));
    }

}
