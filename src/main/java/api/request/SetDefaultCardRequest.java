/*
 * Calls user/setDefaultCard.do: BankCardQueryParams turns the stored Tag into the request Config,
 * and the reply fills a plain FormBase with its base fields.
 */
package api.request;

import api.response.BaseResponseMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Tag;
import app.request.BankCardQueryParams;
import app.settings3.Config;
import wallet.form.FormBase;

@Endpoint(url = "user/setDefaultCard.do")
public final class SetDefaultCardRequest extends BaseRequest<FormBase> {

    /**
     * Consumed only when execute() builds the request.
     */
    private final Tag params;

    public SetDefaultCardRequest(Iterable<PaymentCallback> listeners, Tag params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return BankCardQueryParams.build(params);
    }


    @Override
    protected FormBase parseResponse(Config root) {
        // A new FormBase is filled by BaseResponseMapper for each reply, and no other fields are
        // read from the Config.
        FormBase result = new FormBase();
        BaseResponseMapper.fillBase(root, result);
        return result;
    }
}
