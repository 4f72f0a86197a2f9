/*
 * Sends the PaymentTicket given at construction to the csh/mshb endpoint as HbidParams and turns
 * the reply into a PageData, filled by StockHistoryParser.parseStockRecords in the inherited
 * progressContainer field.
 */
package app.cash.service.mobile;

import app.base.HttpRequest;
import app.bill.parse.StockHistoryParser;
import app.meta.Endpoint;
import app.model.page.PageData;
import app.payment.PaymentTicket;
import app.settings3.ConfigException;
import app.transfer.request.HbidParams;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "csh/mshb")
public final class MerchantShopTask extends HttpRequest<PageData> {

    private final PaymentTicket request;

    public MerchantShopTask(UploadCallback callback, PaymentTicket request) {
        super(callback);
        this.request = request;
    }

    public Cancelable buildRequest() {
        return sendRequest(HbidParams.toRequest(request));
    }

    @Override
    protected void createResponseData() {
        // A new PageData on each call, the object parseResponse then fills; a ConfigException from
        // that parse reaches the caller.
        progressContainer = new PageData();
    }

    @Override
    protected void parseResponse(String body) throws ConfigException {
        StockHistoryParser.parseStockRecords(body, progressContainer);
    }
}
