/*
 * Sends the TimedPaymentView given at construction to csh/srtusrhb as WithdrawParams; the reply is
 * read by ShareResultParser into a PageSource kept in the inherited progressContainer field.
 */
package app.cash.service.mobile;

import app.base.HttpRequest;
import app.bill.parse.ShareResultParser;
import app.meta.Endpoint;
import app.model.page.PageSource;
import app.payment.channel.TimedPaymentView;
import app.settings3.ConfigException;
import app.transfer.request.WithdrawParams;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "csh/srtusrhb")
public final class SortUserHomeTask extends HttpRequest<PageSource> {

    /**
     * Held until buildRequest converts it to WithdrawParams.
     */
    private final TimedPaymentView request;

    public SortUserHomeTask(UploadCallback callback, TimedPaymentView request) {
        super(callback);
        this.request = request;
    }

    public Cancelable buildRequest() {
        return sendRequest(WithdrawParams.toRequest(request));
    }

    @Override
    protected void createResponseData() {
        // Each call makes a fresh PageSource that parseResponse then fills.
        progressContainer = new PageSource();
    }

    @Override
    protected void parseResponse(String body) throws ConfigException {
        // Fills the PageSource from createResponseData; a ConfigException from the parser is not
        // handled here.
        ShareResultParser.parseShareResult(body, progressContainer);
    }
}
