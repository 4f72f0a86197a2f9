/*
 * Calls account/orderListQuery.do: RefundQueryParams builds the request Config from the stored
 * Stub, and TradeOrderConverter maps the reply to a TransactionListForm.
 */
package api.request;

import api.response.TradeOrderConverter;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Stub;
import app.request.RefundQueryParams;
import app.settings3.Config;
import wallet.form.TransactionListForm;

@Endpoint(url = "account/orderListQuery.do")
public final class OrderListQueryRequest extends BaseRequest<TransactionListForm> {

    /**
     * Read only when execute() asks for the request parameters.
     */
    private final Stub params;

    public OrderListQueryRequest(Iterable<PaymentCallback> listeners, Stub params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return RefundQueryParams.build(params);
    }


    @Override
    protected TransactionListForm parseResponse(Config root) {
        // If conversion throws, listeners get progress code 3 instead of a TransactionListForm.
        return TradeOrderConverter.toTradeOrder(root);
    }
}
