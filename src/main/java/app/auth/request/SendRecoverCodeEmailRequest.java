/*
 * Asks the server to send a recovery code email. Unlike SendRecoverCodeEmailWithoutLoginRequest it
 * sends no params, and the listener receives the base response container.
 */
package app.auth.request;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/src")
public final class SendRecoverCodeEmailRequest extends HttpRequest {

    public SendRecoverCodeEmailRequest(UploadCallback uploadCallback) {
        super(uploadCallback);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onSendRecoverCodeEmail(progressContainer);
    }

    public Cancelable execute() {
        return sendDefault();
    }

}
