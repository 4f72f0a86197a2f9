/*
 * Sends the Timestamp given at construction to usr/cntrnsfrcsh as TuidParams, and parses the reply
 * with ShareSettingsParser into a ToggleSettings that is itself built from that Timestamp.
 */
package app.cash.service.transfer;

import app.base.HttpRequest;
import app.meta.Endpoint;
import app.order.price.Timestamp;
import app.payment.request.TuidParams;
import app.settings3.ConfigException;
import app.ui.settings.ToggleSettings;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import app.net.parse.share.ShareSettingsParser;

@Endpoint(url = "usr/cntrnsfrcsh")
public final class CentralTransferTask extends HttpRequest<ToggleSettings> {

    private final Timestamp request;

    public CentralTransferTask(UploadCallback callback, Timestamp request) {
        super(callback);
        this.request = request;
    }

    public Cancelable buildRequest() {
        return sendRequest(TuidParams.toRequest(request));
    }

    @Override
    protected void createResponseData() {
        // Seeded with the request object, unlike containers created empty.
        progressContainer = new ToggleSettings(request);
    }

    @Override
    protected void parseResponse(String body) throws ConfigException {
        // Parser ConfigExceptions propagate uncaught.
        ShareSettingsParser.parse(body, progressContainer);
    }
}
