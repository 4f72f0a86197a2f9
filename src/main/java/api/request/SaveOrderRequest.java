/*
 * Calls jdmall/saveOrder.do: OrderSubmitParams turns the stored OrderSubmitRequest into the
 * request Config, and OrderDetailMapper maps the reply to a TransferForm.
 */
package api.request;

import api.response.OrderDetailMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.OrderSubmitRequest;
import app.request.OrderSubmitParams;
import app.settings3.Config;
import wallet.form.TransferForm;

@Endpoint(url = "jdmall/saveOrder.do")
public final class SaveOrderRequest extends BaseRequest<TransferForm> {

    /**
     * Held until execute() asks buildParams for the request parameters.
     */
    private final OrderSubmitRequest params;

    public SaveOrderRequest(Iterable<PaymentCallback> listeners, OrderSubmitRequest params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return OrderSubmitParams.build(params);
    }


    @Override
    protected TransferForm parseResponse(Config root) {
        // A mapping exception is caught by BaseRequest and sent to listeners as progress code 3.
        return OrderDetailMapper.mapOrderDetail(root);
    }
}
