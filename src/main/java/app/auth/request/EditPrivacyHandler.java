package app.auth.request;

import api.request.params.account.NuidsEnableParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.AccountHolder;
import app.meta.Endpoint;
import app.session.model.Selection2;
import app.sync.SyncHelper;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/eups")
public final class EditPrivacyHandler extends HttpRequest {

    private final Selection2 changes;

    public EditPrivacyHandler(UploadCallback uploadCallback, Selection2 changes) {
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
