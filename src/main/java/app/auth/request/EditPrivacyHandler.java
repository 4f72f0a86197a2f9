package app.auth.request;

import api.request.params.account.NuidsEnableParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.AccountHolder;
import app.meta.Endpoint;
import app.session.model.PrivacyVisibilityChange;
import app.sync.SyncHelper;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/eups")
public final class EditPrivacyHandler extends HttpRequest {

    private final PrivacyVisibilityChange changes;

    public EditPrivacyHandler(UploadCallback uploadCallback, PrivacyVisibilityChange changes) {
        super(uploadCallback);
        this.changes = changes;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onEditPrivacySettings((AccountHolder) progressContainer);
    }

    public Cancelable execute() {
        return sendRequest(NuidsEnableParams.buildNuidsEnableParams(changes));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new AccountHolder(changes);
    }

    @Override
    protected void onResponseReady(UploadParams params) {
        SyncHelper.getInstance().handleChangeSetIfFlagged((AccountHolder) params);
    }
}
