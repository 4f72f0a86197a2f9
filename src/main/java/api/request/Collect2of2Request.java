/*
 * Calls collection/collect2of2.do: FaceConfirmParams turns the stored Quote into the request
 * Config, and the reply fills a plain FormBase with its base fields.
 */
package api.request;

import api.response.BaseResponseMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Quote;
import app.request.FaceConfirmParams;
import app.settings3.Config;
import wallet.form.FormBase;

@Endpoint(url = "collection/collect2of2.do")
public final class Collect2of2Request extends BaseRequest<FormBase> {

    /**
     * Read by buildParams at execute() time, not at construction.
     */
    private final Quote params;

    public Collect2of2Request(Iterable<PaymentCallback> listeners, Quote params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return FaceConfirmParams.build(params);
    }

    @Override
    protected FormBase parseResponse(Config root) {
        // A new FormBase is created for each reply, and BaseResponseMapper fills only the shared
        // base fields; no other reply data is mapped.
        FormBase result = new FormBase();
        BaseResponseMapper.fillBase(root, result);
        return result;
    }
}
