/*
 * Deletes the account. execute sends password params built from the LabelHolder.
 * createResponseData is not overridden, so handleEvent passes the listener the base response
 * container.
 */
package app.auth.request;

import api.request.params.account.PasswordParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.session.model.LabelHolder;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/da")
public final class RemoveAccountRequest extends HttpRequest {

    private final LabelHolder removeAccountData;

    public RemoveAccountRequest(UploadCallback uploadCallback, LabelHolder removeAccountData) {
        super(uploadCallback);
        this.removeAccountData = removeAccountData;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onRemoveMyAccount(progressContainer);
    }

    public Cancelable execute() {
        // The password params come only from the removeAccountData given to the constructor.
        return sendRequest(PasswordParams.buildPasswordParams(removeAccountData));
    }

}
