package app.auth.request;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/cbp")
public final class CancelBindPasswordHandler extends HttpRequest {

    public CancelBindPasswordHandler(UploadCallback uploadCallback) {
        super(uploadCallback);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onCancelBindPasswordOperation(progressContainer);
    }

    public Cancelable execute() {
        return sendDefault();
    }
}
