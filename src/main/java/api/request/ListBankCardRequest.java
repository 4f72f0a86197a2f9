/*
 * Calls user/listBankcard.do: TokenOnlyParams turns the stored Spacer into the request Config, and
 * BankCardInfoConverter maps the reply to an OptionListForm.
 */
package api.request;

import api.response.BankCardInfoConverter;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Spacer;
import app.request.TokenOnlyParams;
import app.settings3.Config;
import wallet.form.OptionListForm;

@Endpoint(url = "user/listBankcard.do")
public final class ListBankCardRequest extends BaseRequest<OptionListForm> {

    /**
     * Consumed by buildParams when execute() runs, not at construction.
     */
    private final Spacer params;

    public ListBankCardRequest(Iterable<PaymentCallback> listeners, Spacer params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return TokenOnlyParams.build(params);
    }


    @Override
    protected OptionListForm parseResponse(Config root) {
        // A converter failure is caught by BaseRequest and reported to listeners as progress code
        // 3.
        return BankCardInfoConverter.toBankCardInfo(root);
    }
}
