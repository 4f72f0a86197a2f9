/*
 * Calls collection/commonOrderInfo.do: ChannelQueryParams builds the request Config from the
 * stored Alias, and OrderConverter maps the reply to a RechargeForm.
 */
package api.request;

import api.response.OrderConverter;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Alias;
import app.request.ChannelQueryParams;
import app.settings3.Config;
import wallet.form.RechargeForm;

@Endpoint(url = "collection/commonOrderInfo.do")
public final class CommonOrderInfoRequest extends BaseRequest<RechargeForm> {

    /**
     * Held until execute() calls buildParams, which is the only place it is read.
     */
    private final Alias params;

    public CommonOrderInfoRequest(Iterable<PaymentCallback> listeners, Alias params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return ChannelQueryParams.build(params);
    }

    @Override
    protected RechargeForm parseResponse(Config root) {
        // An exception from the converter is caught in BaseRequest and surfaces to listeners as
        // code 3.
        return OrderConverter.toOrder(root);
    }
}
