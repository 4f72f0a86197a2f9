/*
 * Calls alipay/couponAppPayURL.do: AmountAppParams builds the request Config from the stored
 * Offset, and PaymentRequestConverter maps the reply to a ContactForm.
 */
package api.request;

import api.response.PaymentRequestConverter;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Offset;
import app.request.AmountAppParams;
import app.settings3.Config;
import wallet.form.ContactForm;

@Endpoint(url = "alipay/couponAppPayURL.do")
public final class CouponAppPayRequest extends BaseRequest<ContactForm> {

    /**
     * Read only when execute() builds the request parameters.
     */
    private final Offset params;

    public CouponAppPayRequest(Iterable<PaymentCallback> listeners, Offset params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return AmountAppParams.build(params);
    }


    @Override
    protected ContactForm parseResponse(Config root) {
        // Listeners get the resulting ContactForm through onResult, or code 3 if this conversion
        // throws.
        return PaymentRequestConverter.toPaymentRequest(root);
    }
}
