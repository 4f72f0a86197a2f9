/*
 * Calls user/checkSmsCode.do: SmsCodeParams turns the stored Binding into the request Config, and
 * the reply is reduced to a plain FormBase.
 */
package api.request;

import api.response.BaseResponseMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Binding;
import app.request.SmsCodeParams;
import app.settings3.Config;
import wallet.form.FormBase;

@Endpoint(url = "user/checkSmsCode.do")
public final class CheckSmsCodeRequest extends BaseRequest<FormBase> {

    /**
     * Consumed by buildParams only when execute() is called.
     */
    private final Binding params;

    public CheckSmsCodeRequest(Iterable<PaymentCallback> listeners, Binding params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return SmsCodeParams.build(params);
    }


    @Override
    protected FormBase parseResponse(Config root) {
        // A fresh FormBase is filled by BaseResponseMapper, so listeners receive only the common
        // base fields for this call.
        FormBase result = new FormBase();
        BaseResponseMapper.fillBase(root, result);
        return result;
    }
}
