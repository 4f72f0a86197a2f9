/*
 * Calls user/sendSmsCode.do: SmsSendParams builds the request Config from the stored Limit, and
 * the reply is reduced to the base fields of a FormBase.
 */
package api.request;

import api.response.BaseResponseMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Limit;
import app.request.SmsSendParams;
import app.settings3.Config;
import wallet.form.FormBase;

@Endpoint(url = "user/sendSmsCode.do")
public final class SendSmsCodeRequest extends BaseRequest<FormBase> {

    /**
     * Read when execute() calls buildParams, not when the request is created.
     */
    private final Limit params;

    public SendSmsCodeRequest(Iterable<PaymentCallback> listeners, Limit params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return SmsSendParams.build(params);
    }


    @Override
    protected FormBase parseResponse(Config root) {
        // BaseResponseMapper fills a fresh FormBase per reply, so listeners see only the common
        // base fields.
        FormBase result = new FormBase();
        BaseResponseMapper.fillBase(root, result);
        return result;
    }
}
