/*
 * Asks the server to sign out one other device, identified by the given TitleHolder. execute
 * builds device params from that holder, createResponseData wraps the same holder in a
 * ConfigWrapper, and handleEvent hands that wrapper to the listener.
 */
package app.auth.request;

import api.request.params.account.DuuidParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.model.base.ConfigWrapper;
import app.session.model.TitleHolder;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/lod")
public final class LogoutOtherDeviceRequest extends HttpRequest {

    private final TitleHolder accountData;

    public LogoutOtherDeviceRequest(UploadCallback uploadCallback, TitleHolder accountData) {
        super(uploadCallback);
        this.accountData = accountData;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // The cast relies on createResponseData storing a ConfigWrapper.
        listener.onLogoutOtherDevice((ConfigWrapper) progressContainer);
    }

    public Cancelable execute() {
        // Unlike LogoutAllOtherDevicesRequest, which uses the same endpoint, this request sends
        // device params built from accountData.
        return sendRequest(DuuidParams.buildDuuidParams(accountData));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ConfigWrapper(accountData);
    }

}
