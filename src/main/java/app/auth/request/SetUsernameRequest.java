/*
 * Sets the username. execute sends params built from the Heading, and createResponseData wraps the
 * Heading in a ConfigHolder. That holder goes to the listener and, once the response is ready, to
 * SyncHelper.
 */
package app.auth.request;

import api.request.params.account.UnParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.ConfigHolder;
import app.meta.Endpoint;
import app.session.model.Heading;
import app.sync.SyncHelper;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/sun")
public class SetUsernameRequest extends HttpRequest {

    private final Heading usernameData;

    public SetUsernameRequest(UploadCallback uploadCallback, Heading usernameData) {
        super(uploadCallback);
        this.usernameData = usernameData;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onSetMyUsername((ConfigHolder) progressContainer);
    }

    public Cancelable execute() {
        return sendRequest(UnParams.buildUnParams(usernameData));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ConfigHolder(usernameData);
    }

    @Override
    protected void onResponseReady(UploadParams params) {
        // Runs whether or not the reply succeeded, because no getSource check is made here.
        SyncHelper.getInstance().handleTokenUpdate((ConfigHolder) params);
    }
}
