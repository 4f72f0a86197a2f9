/*
 * Prepares a coupon app payment at alipay/preCouponAppPay.do: MessageParams builds the parameters
 * from the Report, and UrlOrderMapper.mapUrlOrder maps the reply to an AddressForm.
 */
package api.request;

import api.response.UrlOrderMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Report;
import app.request.MessageParams;
import app.settings3.Config;
import wallet.form.AddressForm;

/**
 * Left non-final, unlike the sibling request classes, so it can be subclassed.
 */
@Endpoint(url = "alipay/preCouponAppPay.do")
public class PreCouponAppPayRequest extends BaseRequest<AddressForm> {

    private final Report request;

    public PreCouponAppPayRequest(Iterable<PaymentCallback> paymentCallbacks, Report request) {
        super(paymentCallbacks);
        this.request = request;
    }

    @Override
    protected Config buildParams() {
        return MessageParams.build(request);
    }

    @Override
    protected AddressForm parseResponse(Config response) {
        return UrlOrderMapper.mapUrlOrder(response);
    }
}
