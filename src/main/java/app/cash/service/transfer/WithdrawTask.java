package app.cash.service.transfer;

import app.base.HttpRequest;
import app.meta.Endpoint;
import app.order.price.Rate;
import app.payment.request.TrdnoParams;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * Raw HttpRequest with no container or parseResponse, so this task only sends the Rate as TrdnoParams.
 */
@Endpoint(url = "cshlg/wthdrw")
public final class WithdrawTask extends HttpRequest {

    private final Rate request;

    public WithdrawTask(UploadCallback callback, Rate request) {
        super(callback);
        this.request = request;
    }

    public Cancelable buildRequest() {
        return sendRequest(TrdnoParams.toRequest(request));
    }
}
