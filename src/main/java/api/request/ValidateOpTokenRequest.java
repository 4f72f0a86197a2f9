/*
 * Calls user/validate_opToken.do: DeviceParams builds the request Config from the stored Hint, and
 * the reply fills only the base fields of a FormBase.
 */
package api.request;

import api.response.BaseResponseMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Hint;
import app.request.DeviceParams;
import app.settings3.Config;
import wallet.form.FormBase;

@Endpoint(url = "user/validate_opToken.do")
public final class ValidateOpTokenRequest extends BaseRequest<FormBase> {

    /**
     * Held until execute() runs buildParams, its only reader.
     */
    private final Hint params;

    public ValidateOpTokenRequest(Iterable<PaymentCallback> listeners, Hint params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return DeviceParams.build(params);
    }


    @Override
    protected FormBase parseResponse(Config root) {
        // A fresh FormBase is created per reply and filled by BaseResponseMapper, so listeners get
        // just the common base fields.
        FormBase result = new FormBase();
        BaseResponseMapper.fillBase(root, result);
        return result;
    }
}
