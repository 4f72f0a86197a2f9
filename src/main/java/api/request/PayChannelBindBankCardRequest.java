/*
 * Starts binding a bank card to a pay channel at account/payChannelBindBankCard.do. BankPayParams
 * encodes the Duo, and the reply yields a FormBase whose only set fields are those from
 * BaseResponseMapper.fillBase.
 */
package api.request;

import api.response.BaseResponseMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Duo;
import app.request.BankPayParams;
import app.settings3.Config;
import wallet.form.FormBase;

@Endpoint(url = "account/payChannelBindBankCard.do")
public final class PayChannelBindBankCardRequest extends BaseRequest<FormBase> {

    private final Duo request;

    public PayChannelBindBankCardRequest(Iterable<PaymentCallback> paymentCallbacks, Duo request) {
        super(paymentCallbacks);
        this.request = request;
    }

    @Override
    protected Config buildParams() {
        // A null Duo is passed straight to BankPayParams.build, because the constructor does not
        // check it.
        return BankPayParams.build(request);
    }

    @Override
    protected FormBase parseResponse(Config response) {
        FormBase form = new FormBase();
        BaseResponseMapper.fillBase(response, form);
        return form;
    }
}
