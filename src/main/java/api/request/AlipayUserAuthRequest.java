/*
 * Calls alipay/userAuthURL.do: SendOrderParams builds the request Config from the stored Link, and
 * UrlConverter maps the reply to a NoteForm.
 */
package api.request;

import api.response.UrlConverter;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Link;
import app.request.SendOrderParams;
import app.settings3.Config;
import wallet.form.NoteForm;

@Endpoint(url = "alipay/userAuthURL.do")
public final class AlipayUserAuthRequest extends BaseRequest<NoteForm> {

    /**
     * Held until execute() runs buildParams; the request reads it only then.
     */
    private final Link params;

    public AlipayUserAuthRequest(Iterable<PaymentCallback> listeners, Link params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return SendOrderParams.build(params);
    }


    @Override
    protected NoteForm parseResponse(Config root) {
        // A failure while mapping is caught by BaseRequest and sent to listeners as code 3.
        return UrlConverter.toUrl(root);
    }
}
