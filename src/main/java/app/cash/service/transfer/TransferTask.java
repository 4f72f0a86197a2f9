package app.cash.service.transfer;

import app.base.HttpRequest;
import app.meta.Endpoint;
import app.order.price.Charge;
import app.payment.request.TuidTrdnoParams;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * Raw HttpRequest with no container or parseResponse, so this task only sends the Charge as
 * TuidTrdnoParams.
 */
@Endpoint(url = "cshlg/trnsfr")
public final class TransferTask extends HttpRequest {

    private final Charge request;

    public TransferTask(UploadCallback callback, Charge request) {
        super(callback);
        this.request = request;
    }

    public Cancelable buildRequest() {
        return sendRequest(TuidTrdnoParams.toRequest(request));
    }
}
