/*
 * Calls collection/collect1of2.do: PayOrderBankParams builds the request Config from the stored
 * Measured, and OrderNoMapper maps the reply to a ValueForm.
 */
package api.request;

import api.response.OrderNoMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Measured;
import app.request.PayOrderBankParams;
import app.settings3.Config;
import wallet.form.ValueForm;

@Endpoint(url = "collection/collect1of2.do")
public class Collect1of2Request extends BaseRequest<ValueForm> {

    /**
     * Used only when execute() asks for the request Config.
     */
    private final Measured params;

    public Collect1of2Request(Iterable<PaymentCallback> listeners, Measured params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return PayOrderBankParams.build(params);
    }


    @Override
    protected ValueForm parseResponse(Config root) {
        // If mapping throws, BaseRequest reports code 3 to listeners instead of a result.
        return OrderNoMapper.mapOrderNo(root);
    }
}
