/*
 * Calls user/validate_loginToken.do: LoginParams turns the stored Record into the request Config,
 * and SetPasswordConverter maps the reply to a ToggleForm.
 */
package api.request;

import api.response.SetPasswordConverter;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Record;
import app.request.LoginParams;
import app.settings3.Config;
import wallet.form.ToggleForm;

@Endpoint(url = "user/validate_loginToken.do")
public final class ValidateLoginTokenRequest extends BaseRequest<ToggleForm> {

    /**
     * Read only when execute() calls buildParams, not at construction.
     */
    private final Record params;

    public ValidateLoginTokenRequest(Iterable<PaymentCallback> listeners, Record params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return LoginParams.build(params);
    }


    @Override
    protected ToggleForm parseResponse(Config root) {
        // A converter failure is caught by BaseRequest and reported to listeners as code 3.
        return SetPasswordConverter.toSetPassword(root);
    }
}
