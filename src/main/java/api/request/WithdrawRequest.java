/*
 * Calls account/withdraw.do: PayPasswordParams builds the request Config from the stored Gauge,
 * and PayTradeNoMapper maps the reply to a RemarkForm.
 */
package api.request;

import api.response.PayTradeNoMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Gauge;
import app.request.PayPasswordParams;
import app.settings3.Config;
import wallet.form.RemarkForm;

@Endpoint(url = "account/withdraw.do")
public final class WithdrawRequest extends BaseRequest<RemarkForm> {

    /**
     * Consumed when execute() asks buildParams for the request.
     */
    private final Gauge params;

    public WithdrawRequest(Iterable<PaymentCallback> listeners, Gauge params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return PayPasswordParams.build(params);
    }


    @Override
    protected RemarkForm parseResponse(Config root) {
        // If this mapping throws, BaseRequest sends progress code 3 to listeners instead of a
        // RemarkForm.
        return PayTradeNoMapper.mapPayTradeNo(root);
    }
}
