package app.auth.request;

import api.request.params.account.PasswordChangeParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.EventBinder;
import app.meta.Endpoint;
import app.session.model.LocalePair;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/cp")
public final class ChangePasswordHandler extends HttpRequest {

    private final LocalePair passwords;

    public ChangePasswordHandler(UploadCallback uploadCallback, LocalePair passwords) {
        super(uploadCallback);
        this.passwords = passwords;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onChangePassword((EventBinder) progressContainer);
    }

    public Cancelable execute() {
        return sendRequest(PasswordChangeParams.buildPasswordChangeParams(passwords));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new EventBinder(passwords);
    }
}
