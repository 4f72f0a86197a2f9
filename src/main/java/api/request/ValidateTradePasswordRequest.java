/*
 * Calls user/validateTradePassword.do: PasswordVerifyParams turns the stored Badge into the
 * request Config, and the reply is reduced to the base fields of a FormBase.
 */
package api.request;

import api.response.BaseResponseMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Badge;
import app.request.PasswordVerifyParams;
import app.settings3.Config;
import wallet.form.FormBase;

@Endpoint(url = "user/validateTradePassword.do")
public final class ValidateTradePasswordRequest extends BaseRequest<FormBase> {

    /**
     * Read by buildParams only when execute() is called, not when the request is built.
     */
    private final Badge params;

    public ValidateTradePasswordRequest(Iterable<PaymentCallback> listeners, Badge params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return PasswordVerifyParams.build(params);
    }


    @Override
    protected FormBase parseResponse(Config root) {
        // A new FormBase is made for each reply and filled by BaseResponseMapper, with no
        // endpoint-specific fields mapped from the Config.
        FormBase result = new FormBase();
        BaseResponseMapper.fillBase(root, result);
        return result;
    }
}
