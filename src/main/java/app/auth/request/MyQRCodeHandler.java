package app.auth.request;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.TokenHolder;
import app.meta.Endpoint;
import app.net.parse.account.StreamInfoParser;
import app.settings3.ConfigException;
import app.sync.SyncHelper;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

/**
 * The signed-in user's QR code url with its times; SyncHelper keeps them.
 */
@Endpoint(url = "usr/gmqrc")
public final class MyQRCodeHandler extends HttpRequest {

    public MyQRCodeHandler(UploadCallback uploadCallback) {
        super(uploadCallback);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onGetMyQRCode((TokenHolder) progressContainer);
    }

    public Cancelable execute() {
        return sendDefault();
    }

    @Override
    protected void createResponseData() {
        progressContainer = new TokenHolder();
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        StreamInfoParser.parse(content, (TokenHolder) progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams params) {
        SyncHelper.getInstance().handleSettingsUpdate((TokenHolder) params);
    }
}
