package app.auth.request;

import api.request.params.account.PasswordEmailParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.session.model.NamePair;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/ce")
public final class ChangeEmailHandler extends HttpRequest {

    private final NamePair params;

    public ChangeEmailHandler(UploadCallback uploadCallback, NamePair params) {
        super(uploadCallback);
        this.params = params;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onChangeEmail(progressContainer);
    }

    public Cancelable execute() {
        return sendRequest(PasswordEmailParams.buildPasswordEmailParams(params));
    }
}
