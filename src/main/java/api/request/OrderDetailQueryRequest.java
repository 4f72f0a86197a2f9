/*
 * Calls account/orderDetailQuery.do: OrderCancelParams turns the stored Caption into the request
 * Config, and RedPacketTradeConverter maps the reply to a DetailedForm.
 */
package api.request;

import api.response.RedPacketTradeConverter;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Caption;
import app.request.OrderCancelParams;
import app.settings3.Config;
import wallet.form.DetailedForm;

@Endpoint(url = "account/orderDetailQuery.do")
public final class OrderDetailQueryRequest extends BaseRequest<DetailedForm> {

    /**
     * Consumed at execute() time by buildParams, not when the request is constructed.
     */
    private final Caption params;

    public OrderDetailQueryRequest(Iterable<PaymentCallback> listeners, Caption params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return OrderCancelParams.build(params);
    }


    @Override
    protected DetailedForm parseResponse(Config root) {
        // Any exception thrown while converting is reported to listeners as code 3 by BaseRequest.
        return RedPacketTradeConverter.toTradeRecord(root);
    }
}
