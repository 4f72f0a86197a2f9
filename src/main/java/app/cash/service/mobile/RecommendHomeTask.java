/*
 * Sends the RecordedPaymentView given at construction to the csh/srhb endpoint as SettleParams,
 * and parses the reply with ShareResultParser into the PageSource held in the inherited
 * progressContainer field.
 */
package app.cash.service.mobile;

import app.base.HttpRequest;
import app.bill.parse.ShareResultParser;
import app.meta.Endpoint;
import app.model.page.PageSource;
import app.payment.channel.RecordedPaymentView;
import app.settings3.ConfigException;
import app.transfer.request.SettleParams;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "csh/srhb")
public final class RecommendHomeTask extends HttpRequest<PageSource> {

    /**
     * Converted to parameters only when buildRequest runs.
     */
    private final RecordedPaymentView request;

    public RecommendHomeTask(UploadCallback callback, RecordedPaymentView request) {
        super(callback);
        this.request = request;
    }

    public Cancelable buildRequest() {
        return sendRequest(SettleParams.toRequest(request));
    }

    @Override
    protected void createResponseData() {
        // Each call makes a fresh PageSource that parseResponse then fills.
        progressContainer = new PageSource();
    }

    @Override
    protected void parseResponse(String body) throws ConfigException {
        // A ConfigException from the parser is not caught here and reaches the caller.
        ShareResultParser.parseShareResult(body, progressContainer);
    }
}
