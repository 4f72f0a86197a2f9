package app.auth.request;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * Shares its endpoint with LogoutOtherDeviceRequest. This one sends no params and does not
 * override createResponseData.
 */
@Endpoint(url = "usr/lod")
public final class LogoutAllOtherDevicesRequest extends HttpRequest {

    public LogoutAllOtherDevicesRequest(UploadCallback uploadCallback) {
        super(uploadCallback);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onLogoutAllOtherDevices(progressContainer);
    }

    public Cancelable execute() {
        return sendDefault();
    }
}
