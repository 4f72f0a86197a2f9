/*
 * Fetches withdrawal rules from account/queryWithDrawRule.do, sending only the op_token value and
 * mapping the reply with WithdrawConfigMapper.mapWithdrawConfig.
 */
package api.request;

import api.response.WithdrawConfigMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import com.google.common.base.Optional;
import wallet.form.FormBase;

@Endpoint(url = "account/queryWithDrawRule.do")
public final class QueryWithDrawRuleRequest extends BaseRequest<FormBase> {

    /**
     * Must hold a value by the time buildParams runs.
     */
    private Optional<String> opToken;

    public QueryWithDrawRuleRequest(Iterable<PaymentCallback> paymentCallbacks, Optional<String> opToken) {
        super(paymentCallbacks);
        this.opToken = opToken;
    }

    @Override
    protected Config buildParams() {
        ConfigBuilder builder = new ConfigBuilder();
        // Guava's Optional.get throws IllegalStateException when no value is present, so an absent
        // token makes buildParams throw.
        builder.put("op_token", opToken.get());
        return builder.build();
    }

    @Override
    protected FormBase parseResponse(Config response) {
        return WithdrawConfigMapper.mapWithdrawConfig(response);
    }
}
