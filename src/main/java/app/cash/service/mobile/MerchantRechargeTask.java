/*
 * Sends the PaymentRecord given at construction to the csh/mrhb endpoint as HbrumidParams, and
 * reads the reply through BillHistoryParser's received-bills parse into a PageResponse kept in the
 * inherited progressContainer field.
 */
package app.cash.service.mobile;

import app.base.HttpRequest;
import app.bill.parse.BillHistoryParser;
import app.meta.Endpoint;
import app.model.page.PageResponse;
import app.payment.PaymentRecord;
import app.settings3.ConfigException;
import app.transfer.request.HbrumidParams;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "csh/mrhb")
public final class MerchantRechargeTask extends HttpRequest<PageResponse> {

    private final PaymentRecord request;

    public MerchantRechargeTask(UploadCallback callback, PaymentRecord request) {
        super(callback);
        this.request = request;
    }

    public Cancelable buildRequest() {
        return sendRequest(HbrumidParams.toRequest(request));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new PageResponse();
    }

    @Override
    protected void parseResponse(String body) throws ConfigException {
        // Writes into the PageResponse made by createResponseData, which must have run first;
        // parser ConfigExceptions are not caught here.
        BillHistoryParser.parseReceivedBills(body, progressContainer);
    }
}
