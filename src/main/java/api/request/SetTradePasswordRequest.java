/*
 * Calls user/setTradePassword.do: TradePasswordParams builds the request Config from the stored
 * Note, and the reply fills only the base fields of a FormBase.
 */
package api.request;

import api.response.BaseResponseMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Note;
import app.request.TradePasswordParams;
import app.settings3.Config;
import wallet.form.FormBase;

@Endpoint(url = "user/setTradePassword.do")
public final class SetTradePasswordRequest extends BaseRequest<FormBase> {

    /**
     * Read by buildParams when execute() runs, not at construction.
     */
    private final Note params;

    public SetTradePasswordRequest(Iterable<PaymentCallback> listeners, Note params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return TradePasswordParams.build(params);
    }

    @Override
    protected FormBase parseResponse(Config root) {
        // A fresh FormBase is created per reply, and BaseResponseMapper fills just the shared base
        // fields; no endpoint-specific data is mapped.
        FormBase result = new FormBase();
        BaseResponseMapper.fillBase(root, result);
        return result;
    }
}
