/*
 * Version check against sys/cver that sends the FileInfo parameters encrypted. The response is
 * parsed into a new ConnectionInfo, and onFinished forwards it to notifyCheckNewVersion.
 */
package app.api;

import app.meta.Endpoint;
import app.device.request.CverParams;
import app.net.request.SignedRequest;
import app.net.parser.ConnectionInfoParser;
import app.net.model.ConnectionInfo;
import app.settings3.ConfigException;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload.info.FileInfo;

@Endpoint(url = "sys/cver")
public final class CoreVersionRequest extends SignedRequest {

    private final FileInfo config;

    public CoreVersionRequest(final UploadCallback callback, final FileInfo config) {
        super(callback);
        this.config = config;
    }

    @Override
    protected void onFinished() {
        // The cast holds only because createResponseData always sets progressContainer to a
        // ConnectionInfo.
        getSettings().notifyCheckNewVersion((ConnectionInfo) progressContainer);
    }

    /**
     * Returns the Cancelable handle that sendEncrypted gives back.
     */
    public Cancelable createRequest() {
        return sendEncrypted(CverParams.toRequest(config));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ConnectionInfo();
    }

    @Override
    protected void parseResponse(final String content) throws ConfigException {
        // Parses with parseReportResponse into the ConnectionInfo made by createResponseData;
        // parse failures come out as ConfigException.
        ConnectionInfoParser.parseReportResponse(content, (ConnectionInfo) progressContainer);
    }
}
