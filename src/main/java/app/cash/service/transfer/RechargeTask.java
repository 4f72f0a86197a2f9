package app.cash.service.transfer;

import app.base.HttpRequest;
import app.meta.Endpoint;
import app.order.price.OrderPrice;
import app.payment.request.PayParams;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * Raw HttpRequest with no container or parseResponse, so this task only sends the OrderPrice as
 * PayParams.
 */
@Endpoint(url = "cshlg/rchrg")
public final class RechargeTask extends HttpRequest {

    private final OrderPrice request;

    public RechargeTask(UploadCallback callback, OrderPrice request) {
        super(callback);
        this.request = request;
    }

    public Cancelable buildRequest() {
        return sendRequest(PayParams.toRequest(request));
    }
}
