/*
 * Calls account/recharge_tfb.do: WithdrawParams turns the stored Measure into the request Config,
 * and OrderIdMapper maps the reply to a DescriptionForm.
 */
package api.request;

import api.response.OrderIdMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Measure;
import app.request.WithdrawParams;
import app.settings3.Config;
import wallet.form.DescriptionForm;

@Endpoint(url = "account/recharge_tfb.do")
public final class RechargeTfbRequest extends BaseRequest<DescriptionForm> {

    /**
     * Read by buildParams only when execute() is called.
     */
    private final Measure params;

    public RechargeTfbRequest(Iterable<PaymentCallback> listeners, Measure params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return WithdrawParams.build(params);
    }


    @Override
    protected DescriptionForm parseResponse(Config root) {
        // An exception from this mapping is caught in BaseRequest and reaches listeners as code 3.
        return OrderIdMapper.mapOrderId(root);
    }
}
