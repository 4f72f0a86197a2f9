package app.auth.request;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/lo")
public final class LogoutRequest extends HttpRequest {

    public LogoutRequest(UploadCallback uploadCallback) {
        super(uploadCallback);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onLogout(progressContainer);
    }

    /**
     * Sends no params. The listener gets the base container, since createResponseData is not
     * overridden.
     */
    public Cancelable execute() {
        return sendDefault();
    }

}
