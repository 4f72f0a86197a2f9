/*
 * Calls account/transfer.do: TransferParams builds the request Config from the stored Sample, and
 * RefundTradeNoMapper maps the reply to a NicknameForm.
 */
package api.request;

import api.response.RefundTradeNoMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Sample;
import app.request.TransferParams;
import app.settings3.Config;
import wallet.form.NicknameForm;

@Endpoint(url = "account/transfer.do")
public final class TransferRequest extends BaseRequest<NicknameForm> {

    /**
     * Held until execute() calls buildParams, the only place it is read.
     */
    private final Sample params;

    public TransferRequest(Iterable<PaymentCallback> listeners, Sample params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return TransferParams.build(params);
    }

    @Override
    protected NicknameForm parseResponse(Config root) {
        // If this mapper throws, BaseRequest reports code 3 to listeners instead of a result.
        return RefundTradeNoMapper.mapRefundTradeNo(root);
    }
}
