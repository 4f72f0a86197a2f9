/*
 * Asks the server to send an activation email. execute sends no params, and the listener gets the
 * base response container because createResponseData is not overridden.
 */
package app.auth.request;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/sae")
public final class SendActivationEmailRequest extends HttpRequest {

    public SendActivationEmailRequest(UploadCallback uploadCallback) {
        super(uploadCallback);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onSendActivationEmail(progressContainer);
    }

    public Cancelable execute() {
        return sendDefault();
    }

}
