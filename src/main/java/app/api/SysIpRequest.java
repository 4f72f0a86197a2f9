package app.api;

import app.meta.Endpoint;
import app.net.request.SignedRequest;
import app.net.parser.SessionInfoParser;
import app.net.model.SessionInfo;
import app.locator.ServiceLocator;
import app.settings3.ConfigException;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

@Endpoint(url = "sys/ip")
public final class SysIpRequest extends SignedRequest {


    public SysIpRequest(final UploadCallback callback) {
        super(callback);
    }

    @Override
    protected void onFinished() {
        getSettings().setSessionInfo((SessionInfo) reportData);
    }

    /**
     * Sends without parameters of its own; the reply is parsed into a fresh SessionInfo.
     */
    public Cancelable createRequest() {
        return sendRequest();
    }

    @Override
    protected void createResponseData() {
        reportData = new SessionInfo();
    }

    @Override
    protected void onParsed(final String content) throws ConfigException {
        // Parsing fills the SessionInfo from createResponseData in place.
        SessionInfoParser.parseIpInfo(content, (SessionInfo) reportData);
    }

    @Override
    protected void onResponseReady(final UploadParams params) {
        // Only a valid reply updates the session id; an invalid one leaves the previous id in
        // place.
        if (reportData.isValid()) {
            ServiceLocator.getSessionState().setSessionId(((SessionInfo) reportData).getSessionId());
        }
    }
}
