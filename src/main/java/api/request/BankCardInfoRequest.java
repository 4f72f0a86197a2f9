/*
 * Calls user/getBankCardinfo.do: BankNumberParams turns the stored Tip2 into the request Config,
 * and BankCardConverter maps the reply to a CategoryForm.
 */
package api.request;

import api.response.BankCardConverter;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Tip2;
import app.request.BankNumberParams;
import app.settings3.Config;
import wallet.form.CategoryForm;

@Endpoint(url = "user/getBankCardinfo.do")
public final class BankCardInfoRequest extends BaseRequest<CategoryForm> {

    /**
     * Not read at construction; buildParams consumes it when execute() runs.
     */
    private final Tip2 params;

    public BankCardInfoRequest(Iterable<PaymentCallback> listeners, Tip2 params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return BankNumberParams.build(params);
    }


    @Override
    protected CategoryForm parseResponse(Config root) {
        // Any exception here reaches listeners through BaseRequest as progress code 3 and not as a
        // result.
        return BankCardConverter.toBankCard(root);
    }
}
