/*
 * Calls user/unbindBankCard.do: BankUnbindParams turns the stored Rename into the request Config,
 * and the reply is reduced to the base fields of a FormBase.
 */
package api.request;

import api.response.BaseResponseMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Rename;
import app.request.BankUnbindParams;
import app.settings3.Config;
import wallet.form.FormBase;

@Endpoint(url = "user/unbindBankCard.do")
public final class UnbindBankCardRequest extends BaseRequest<FormBase> {

    /**
     * Read only when execute() asks for the request parameters.
     */
    private final Rename params;

    public UnbindBankCardRequest(Iterable<PaymentCallback> listeners, Rename params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return BankUnbindParams.build(params);
    }


    @Override
    protected FormBase parseResponse(Config root) {
        // A new FormBase is filled by BaseResponseMapper for each reply, and nothing beyond the
        // base fields is mapped.
        FormBase result = new FormBase();
        BaseResponseMapper.fillBase(root, result);
        return result;
    }
}
