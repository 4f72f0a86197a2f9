package app.auth.request;

import api.request.params.account.PhoneCsrUidParams;
import app.base.HttpRequest;
import app.chat.settings.ResultHolder;
import app.meta.Endpoint;
import app.net.parse.account.LikeListParser;
import app.session.model.PhoneCsrUidSource;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * One page of the likes a user has received (pn, csr, uid); the reply lists them under "lklst".
 */
@Endpoint(url = "dy/glkl")
public final class LikeListHandler extends HttpRequest<ResultHolder> {
    private final PhoneCsrUidSource page;

    public LikeListHandler(UploadCallback callback, PhoneCsrUidSource page) {
        super(callback);
        this.page = page;
    }

    public Cancelable buildRequest() {
        return sendRequest(PhoneCsrUidParams.buildPhoneCsrUidParams(page));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ResultHolder();
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        LikeListParser.parse(responseBody, progressContainer);
    }
}
