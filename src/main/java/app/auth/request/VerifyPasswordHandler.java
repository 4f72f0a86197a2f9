package app.auth.request;

import api.request.params.account.PasswordOnlyParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.session.model.CodeHolder;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/vp")
public final class VerifyPasswordHandler extends HttpRequest {

    private final CodeHolder params;

    public VerifyPasswordHandler(UploadCallback uploadCallback, CodeHolder params) {
        super(uploadCallback);
        this.params = params;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onVerifyPassword(progressContainer);
    }

    public Cancelable execute() {
        return sendRequest(PasswordOnlyParams.buildPasswordOnlyParams(params));
    }
}
