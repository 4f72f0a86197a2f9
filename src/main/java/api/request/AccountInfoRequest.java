/*
 * Calls account/accountInfo.do: TokenParams turns the stored Blank into the request Config, and
 * BalanceConverter maps the parsed reply to an AmountForm.
 */
package api.request;

import api.response.BalanceConverter;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Blank;
import app.request.TokenParams;
import app.settings3.Config;
import wallet.form.AmountForm;

@Endpoint(url = "account/accountInfo.do")
public final class AccountInfoRequest extends BaseRequest<AmountForm> {

    /**
     * Read only when execute() calls buildParams, so its state at send time is what goes out.
     */
    private final Blank params;


    public AccountInfoRequest(Iterable<PaymentCallback> listeners, Blank params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return TokenParams.build(params);
    }

    @Override
    protected AmountForm parseResponse(Config root) {
        // An exception thrown here is caught by BaseRequest and reported to listeners as code 3.
        return BalanceConverter.toBalance(root);
    }
}
