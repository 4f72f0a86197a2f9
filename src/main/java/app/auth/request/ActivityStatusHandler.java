package app.auth.request;

import app.base.HttpRequest;
import app.chat.settings.CounterHolder;
import app.meta.Endpoint;
import app.net.parse.account.PlaybackFlagsParser;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * The signed-in user's own counts (likes, reports, days played, games played, wins).
 */
@Endpoint(url = "usr/mi")
public final class ActivityStatusHandler extends HttpRequest {

    public ActivityStatusHandler(UploadCallback uploadCallback) {
        super(uploadCallback);
    }

    public Cancelable execute() {
        return sendDefault();
    }

    @Override
    protected void createResponseData() {
        progressContainer = new CounterHolder();
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        PlaybackFlagsParser.parse(content, (CounterHolder) progressContainer);
    }
}
