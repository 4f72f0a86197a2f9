package app.auth.request;

import api.request.params.account.PhoneCsrRidUidParams;
import app.base.HttpRequest;
import app.chat.settings.TrackHolder;
import app.meta.Endpoint;
import app.net.parse.account.BlockedListParser;
import app.session.model.PhoneCsrRidUidSource;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * One page of the bombs a user has received in a group (pn, csr, rid, uid); the reply lists them
 * under "bmblst".
 */
@Endpoint(url = "dy/gbml")
public final class BlacklistFriendsHandler extends HttpRequest<TrackHolder> {
    private final PhoneCsrRidUidSource page;

    public BlacklistFriendsHandler(UploadCallback callback, PhoneCsrRidUidSource page) {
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
