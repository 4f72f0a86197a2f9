package app.auth.request;

import api.request.params.account.RcParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.session.model.Token;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/vrc")
public final class VerifyRecoverCodeHandler extends HttpRequest {

    private final Token params;

    public VerifyRecoverCodeHandler(UploadCallback uploadCallback, Token params) {
        super(uploadCallback);
        this.params = params;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onVerifyRecoverCode(progressContainer);
    }

    public Cancelable execute() {
        return sendRequest(RcParams.buildRcParams(params));
    }
}
