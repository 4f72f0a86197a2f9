/*
 * Sends the PaymentRequest given at construction to the csh/hb endpoint as TnoParams, and reads
 * the reply through BillDetailParser into a RecordHolder kept in the inherited progressContainer
 * field.
 */
package app.cash.service.mobile;

import app.base.HttpRequest;
import app.bill.parse.BillDetailParser;
import app.meta.Endpoint;
import app.model.page.RecordHolder;
import app.payment.PaymentRequest;
import app.settings3.ConfigException;
import app.transfer.request.TnoParams;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "csh/hb")
public final class HomeBannerTask extends HttpRequest<RecordHolder> {

    private final PaymentRequest request;

    public HomeBannerTask(UploadCallback callback, PaymentRequest request) {
        super(callback);
        this.request = request;
    }

    public Cancelable buildRequest() {
        return sendRequest(TnoParams.toRequest(request));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new RecordHolder();
    }

    @Override
    protected void parseResponse(String body) throws ConfigException {
        // Fills the RecordHolder that createResponseData stored, so that call must come first; a
        // ConfigException from the parser propagates to the caller.
        BillDetailParser.parseDetail(body, progressContainer);
    }
}
