package app.auth.request;

import api.request.params.account.ProfileParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.MetaHolder;
import app.meta.Endpoint;
import app.session.model.Product;
import app.sync.SyncHelper;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

/**
 * Edits the signed-in user's own profile; the fields set in the Product are sent, and on success
 * SyncHelper keeps them locally.
 */
@Endpoint(url = "usr/e")
public final class EditMyInfoHandler extends HttpRequest {

    private final Product info;

    public EditMyInfoHandler(UploadCallback uploadCallback, Product info) {
        super(uploadCallback);
        this.info = info;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onEditMyInformation((MetaHolder) progressContainer);
    }

    public Cancelable execute() {
        return sendRequest(ProfileParams.buildProfileParams(info));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new MetaHolder(info);
    }

    @Override
    protected void onResponseReady(UploadParams params) {
        SyncHelper.getInstance().handleUserInfo((MetaHolder) params);
    }
}
