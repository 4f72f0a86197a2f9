/*
 * Calls user/resetTradePassword.do: NewPasswordParams builds the request Config from the stored
 * Token, and the reply fills only the base fields of a FormBase.
 */
package api.request;

import api.response.BaseResponseMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Token;
import app.request.NewPasswordParams;
import app.settings3.Config;
import wallet.form.FormBase;

@Endpoint(url = "user/resetTradePassword.do")
public final class ResetTradePasswordRequest extends BaseRequest<FormBase> {

    /**
     * Read only when execute() runs buildParams.
     */
    private final Token params;

    public ResetTradePasswordRequest(Iterable<PaymentCallback> listeners, Token params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return NewPasswordParams.build(params);
    }


    @Override
    protected FormBase parseResponse(Config root) {
        // A new FormBase is made for each reply and filled by BaseResponseMapper, with nothing
        // endpoint-specific mapped.
        FormBase result = new FormBase();
        BaseResponseMapper.fillBase(root, result);
        return result;
    }
}
