package app.auth.request;

import api.request.params.account.PasswordOnlyParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.session.model.NameHolder;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/ubp")
public final class UnbindPasswordHandler extends HttpRequest {

    private final NameHolder params;

    public UnbindPasswordHandler(UploadCallback uploadCallback, NameHolder params) {
        super(uploadCallback);
        this.params = params;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onUnbindPassword(progressContainer);
    }

    public Cancelable execute() {
        return sendRequest(PasswordOnlyParams.buildPasswordOnlyParams(params));
    }
}
