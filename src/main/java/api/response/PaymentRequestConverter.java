/*
 * Builds a ContactForm from a payment-request reply: after fillBase, the url, order_no and
 * request_no values from the data object are read with getStringOrEmpty and stored in name, phone
 * and email.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.ContactForm;

public final class PaymentRequestConverter {

    public static ContactForm toPaymentRequest(Config response) {
        ContactForm form = new ContactForm();
        BaseResponseMapper.fillBase(response, form);

        Config data = BaseResponseMapper.getData(response);
        form.setName(Settings.getStringOrEmpty(data, "url"));
        form.setPhone(Settings.getStringOrEmpty(data, "order_no"));
        form.setEmail(Settings.getStringOrEmpty(data, "request_no"));
        return form;
    }
}
