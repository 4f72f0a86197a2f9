/*
 * Calls collection/collect1of1.do: PayOrderParams builds the request Config from the stored Shift,
 * and PayChannelBodyMapper maps the reply to a KeywordForm.
 */
package api.request;

import api.response.PayChannelBodyMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Shift;
import app.request.PayOrderParams;
import app.settings3.Config;
import wallet.form.KeywordForm;

@Endpoint(url = "collection/collect1of1.do")
public final class Collect1of1Request extends BaseRequest<KeywordForm> {

    /**
     * Read when execute() runs buildParams; its later state is what gets sent.
     */
    private final Shift params;

    public Collect1of1Request(Iterable<PaymentCallback> listeners, Shift params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return PayOrderParams.build(params);
    }


    @Override
    protected KeywordForm parseResponse(Config root) {
        // The same mapper serves RechargeRequest, so both endpoints yield a KeywordForm of the
        // same shape.
        return PayChannelBodyMapper.mapPayChannelBody(root);
    }
}
