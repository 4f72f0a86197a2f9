package app.auth.request;

import api.request.params.account.CountryMidRcParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.session.model.NamedValue;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/vrcwnl")
public final class VerifyRecoverCodeNoLoginHandler extends HttpRequest {

    private final NamedValue params;

    public VerifyRecoverCodeNoLoginHandler(UploadCallback uploadCallback, NamedValue params) {
        super(uploadCallback);
        this.params = params;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onVerifyRecoverCodeWithoutLogin(progressContainer);
    }

    public Cancelable execute() {
        return sendRequest(CountryMidRcParams.buildCountryMidRcParams(params));
    }
}
