/*
 * Sends the bank-card bind confirmation to account/payChannelBindBankCardConfirm.do through
 * BaseRequest, which calls buildParams for the outgoing parameters and parseResponse on the reply.
 */
package api.request;

import api.response.BaseResponseMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Pairing;
import app.request.BankPayCodeSmsParams;
import app.settings3.Config;
import wallet.form.FormBase;

@Endpoint(url = "account/payChannelBindBankCardConfirm.do")
public final class BindBankCardConfirmRequest extends BaseRequest<FormBase> {

    private final Pairing request;

    public BindBankCardConfirmRequest(Iterable<PaymentCallback> paymentCallbacks, Pairing request) {
        super(paymentCallbacks);
        this.request = request;
    }

    @Override
    protected Config buildParams() {
        // The parameters come entirely from the stored Pairing; nothing is added here.
        return BankPayCodeSmsParams.build(request);
    }

    @Override
    protected FormBase parseResponse(Config response) {
        FormBase form = new FormBase();
        // No data section is read, so the form holds only what fillBase sets.
        BaseResponseMapper.fillBase(response, form);
        return form;
    }
}
