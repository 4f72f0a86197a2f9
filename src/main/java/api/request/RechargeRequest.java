/*
 * Calls account/recharge.do: AmountPayParams builds the request Config from the stored Metric, and
 * PayChannelBodyMapper maps the reply to a KeywordForm.
 */
package api.request;

import api.response.PayChannelBodyMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Metric;
import app.request.AmountPayParams;
import app.settings3.Config;
import wallet.form.KeywordForm;

@Endpoint(url = "account/recharge.do")
public final class RechargeRequest extends BaseRequest<KeywordForm> {

    /**
     * Held until execute() invokes buildParams, its only reader.
     */
    private final Metric params;

    public RechargeRequest(Iterable<PaymentCallback> listeners, Metric params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return AmountPayParams.build(params);
    }


    @Override
    protected KeywordForm parseResponse(Config root) {
        // Shares this mapper with Collect1of1Request, so both produce KeywordForm results the same
        // way.
        return PayChannelBodyMapper.mapPayChannelBody(root);
    }
}
