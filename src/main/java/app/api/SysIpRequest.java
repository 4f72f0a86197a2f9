/*
 * Queries sys/ip with the registry config and parses the reply into a SessionInfo. When the
 * response is ready and the holder's getSource() is true, the session id becomes the session tag
 * in the session state. onFinished then passes the holder to notifyGetMyIp.
 */
package app.api;

import app.meta.Endpoint;
import app.net.request.SignedRequest;
import app.net.parser.SessionInfoParser;
import app.net.model.SessionInfo;
import app.locator.ServiceLocator;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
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
        getSettings().notifyGetMyIp((SessionInfo) progressContainer);
    }

    public Cancelable createRequest() {
        return sendPlain(ConfigRegistry.getConfig());
    }

    @Override
    protected void createResponseData() {
        progressContainer = new SessionInfo();
    }

    @Override
    protected void parseResponse(final String content) throws ConfigException {
        SessionInfoParser.parseIpInfo(content, (SessionInfo) progressContainer);
    }

    @Override
    protected void onResponseReady(final UploadParams params) {
        // Reads the flag from progressContainer, not from params as UdtRequest does; when it is
        // false, the session tag is left untouched.
        if (progressContainer.getSource()) {
            ServiceLocator.getSessionState().setSessionTag(((SessionInfo) progressContainer).getSessionId());
        }
    }
}
