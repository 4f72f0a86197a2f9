package app.auth.request;

import api.request.params.account.PhoneCsrRidUidParams;
import app.base.HttpRequest;
import app.chat.settings.TrackHolder;
import app.meta.Endpoint;
import app.net.parse.account.BlockedListParser;
import app.session.model.Window2;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * One page of the bombs a user has received in a group (pn, csr, rid, uid); the reply lists them
 * under "bmblst".
 */
@Endpoint(url = "dy/gbml")
public final class BlacklistFriendsHandler extends HttpRequest<TrackHolder> {
    private final Window2 page;

    public BlacklistFriendsHandler(UploadCallback callback, Window2 page) {
        super(callback);
        this.page = page;
    }

    public Cancelable buildRequest() {
        return sendRequest(PhoneCsrRidUidParams.buildPhoneCsrRidUidParams(page));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new TrackHolder();
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        BlockedListParser.parse(responseBody, progressContainer);
    }
}
