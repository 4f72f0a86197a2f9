package app.auth.request;

import api.request.params.account.PasswordEmailOptionalParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.ConfigBinder;
import app.meta.Endpoint;
import app.session.model.Caption;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/bp")
public final class BindPasswordHandler extends HttpRequest {

    private final Caption password;

    public BindPasswordHandler(UploadCallback uploadCallback, Caption password) {
        super(uploadCallback);
        this.password = password;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onBindPassword((ConfigBinder) progressContainer);
    }

    public Cancelable execute() {
        return sendRequest(PasswordEmailOptionalParams.buildPasswordEmailOptionalParams(password));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ConfigBinder(password);
    }
}
