/*
 * Calls account/listPayChannel.do: BusinessParams builds the request Config from the stored Scale,
 * and the reply becomes a GroupForm through BindBankCardConverter.
 */
package api.request;

import api.response.BindBankCardConverter;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Scale;
import app.request.BusinessParams;
import app.settings3.Config;
import wallet.form.GroupForm;

@Endpoint(url = "account/listPayChannel.do")
public final class ListPayChannelRequest extends BaseRequest<GroupForm> {

    /**
     * Read twice: once by buildParams to build the request, and again when the reply is parsed.
     */
    private final Scale params;

    public ListPayChannelRequest(Iterable<PaymentCallback> listeners, Scale params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return BusinessParams.build(params);
    }


    @Override
    protected GroupForm parseResponse(Config root) {
        // The request's own getRange() value is passed along with the reply, so changing params
        // between send and reply alters the mapping.
        return BindBankCardConverter.toBindBankCardResult(root, params.getRange());
    }
}
