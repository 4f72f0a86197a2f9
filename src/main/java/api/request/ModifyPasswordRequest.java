/*
 * Calls user/modifyPassword.do: ChangePasswordParams builds the request Config from the stored
 * Span, and the reply is reduced to the base fields of a FormBase.
 */
package api.request;

import api.response.BaseResponseMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Span;
import app.request.ChangePasswordParams;
import app.settings3.Config;
import wallet.form.FormBase;

@Endpoint(url = "user/modifyPassword.do")
public final class ModifyPasswordRequest extends BaseRequest<FormBase> {

    /**
     * Read only when execute() calls buildParams.
     */
    private final Span params;

    public ModifyPasswordRequest(Iterable<PaymentCallback> listeners, Span params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return ChangePasswordParams.build(params);
    }


    @Override
    protected FormBase parseResponse(Config root) {
        // A fresh FormBase is filled per reply by BaseResponseMapper, and no field beyond the base
        // ones is mapped here.
        FormBase result = new FormBase();
        BaseResponseMapper.fillBase(root, result);
        return result;
    }
}
