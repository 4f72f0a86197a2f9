/*
 * Calls collection/useAccountBalance.do: PaymentParams builds the request Config from the stored
 * Ratio, and TradeNoMapper maps the reply to a SimpleForm.
 */
package api.request;

import api.response.TradeNoMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Ratio;
import app.request.PaymentParams;
import app.settings3.Config;
import wallet.form.SimpleForm;

@Endpoint(url = "collection/useAccountBalance.do")
public class UseAccountBalanceRequest extends BaseRequest<SimpleForm> {

    /**
     * Consumed at execute() time by buildParams.
     */
    private final Ratio params;

    public UseAccountBalanceRequest(Iterable<PaymentCallback> listeners, Ratio params) {
        super(listeners);
        this.params = params;
    }


    @Override
    protected Config buildParams() {
        return PaymentParams.build(params);
    }

    @Override
    protected SimpleForm parseResponse(Config root) {
        // An exception from this mapping reaches listeners as progress code 3 through BaseRequest.
        return TradeNoMapper.mapTradeNo(root);
    }
}
