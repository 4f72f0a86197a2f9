package app.auth.request;

import api.request.params.account.PhoneIdParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.ListHolder;
import app.meta.Endpoint;
import app.session.model.Timing;
import app.settings3.ConfigException;
import app.sync.ChangeStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.codec.BlockListParser;
import app.util.collect.Cancelable;

/**
 * One page of the signed-in user's blacklist; ChangeStore keeps the entries.
 */
@Endpoint(url = "usr/gbl")
public final class BlacklistHandler extends HttpRequest {

    private final Timing page;

    public BlacklistHandler(UploadCallback uploadCallback, Timing page) {
        super(uploadCallback);
        this.page = page;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onGetBlacklist((ListHolder) progressContainer);
    }

    public Cancelable submitRequest() {
        return sendRequest(PhoneIdParams.buildPhoneIdParams(page));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ListHolder(page);
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        BlockListParser.loadBlockList(content, (ListHolder) progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams params) {
        ChangeStore.getInstance().saveChanges(((ListHolder) params).getItems());
    }
}
