/*
 * Confirms a recharge at account/recharge_confirm.do: FaceOrderParams turns the Option into
 * parameters, and the reply becomes a FormBase holding only what BaseResponseMapper.fillBase sets.
 */
package api.request;

import api.response.BaseResponseMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Option;
import app.request.FaceOrderParams;
import app.settings3.Config;
import wallet.form.FormBase;

@Endpoint(url = "account/recharge_confirm.do")
public final class RechargeConfirmRequest extends BaseRequest<FormBase> {

    private final Option request;

    public RechargeConfirmRequest(Iterable<PaymentCallback> paymentCallbacks, Option request) {
        super(paymentCallbacks);
        this.request = request;
    }

    @Override
    protected Config buildParams() {
        return FaceOrderParams.build(request);
    }

    @Override
    protected FormBase parseResponse(Config response) {
        // A fresh form is built for each response, so results from separate calls share no state.
        FormBase form = new FormBase();
        BaseResponseMapper.fillBase(response, form);
        return form;
    }
}
