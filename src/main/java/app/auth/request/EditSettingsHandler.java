package app.auth.request;

import api.request.params.account.AccountSettingsParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.ProfileHolder;
import app.meta.Endpoint;
import app.session.model.AccountSettingsChange;
import app.sync.SyncHelper;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

/**
 * Sends the settings present in the AccountSettingsChange; listeners, SyncHelper among them, get them back
 * through onEditSettings.
 */
@Endpoint(url = "usr/es")
public final class EditSettingsHandler extends HttpRequest {

    private final AccountSettingsChange settings;

    public EditSettingsHandler(UploadCallback uploadCallback, AccountSettingsChange settings) {
        super(uploadCallback);
        this.settings = settings;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onEditSettings((ProfileHolder) progressContainer);
    }

    public Cancelable execute() {
        return sendRequest(AccountSettingsParams.buildAccountSettingsParams(settings));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ProfileHolder(settings);
    }

    @Override
    protected void onResponseReady(UploadParams params) {
        SyncHelper.getInstance().onEditSettings((ProfileHolder) params);
    }
}
