package app.auth.request;

import api.request.params.account.TuidsTypeParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.LocationBinder;
import app.meta.Endpoint;
import app.session.model.Filter;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/eb")
public final class EditBlacklistHandler extends HttpRequest {

    private final Filter filter;

    public EditBlacklistHandler(UploadCallback uploadCallback, Filter filter) {
        super(uploadCallback);
        this.filter = filter;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onEditBlacklist((LocationBinder) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(TuidsTypeParams.buildTuidsTypeParams(filter));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new LocationBinder(filter);
    }
}
