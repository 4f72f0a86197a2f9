/*
 * Calls user/bindBankCard.do: BindBankCardParams builds the request Config from the stored
 * Purchase, and the reply fills only the base form fields.
 */
package api.request;

import api.response.BaseResponseMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Purchase;
import app.request.BindBankCardParams;
import app.settings3.Config;
import wallet.form.FormBase;

@Endpoint(url = "user/bindBankCard.do")
public final class BindBankCardRequest extends BaseRequest<FormBase> {

    /**
     * Read when execute() invokes buildParams, not when the request is constructed.
     */
    private final Purchase params;

    public BindBankCardRequest(Iterable<PaymentCallback> listeners, Purchase params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return BindBankCardParams.build(params);
    }


    @Override
    protected FormBase parseResponse(Config root) {
        // A new FormBase is made for each reply and filled by BaseResponseMapper, with no
        // endpoint-specific mapping.
        FormBase result = new FormBase();
        BaseResponseMapper.fillBase(root, result);
        return result;
    }
}
