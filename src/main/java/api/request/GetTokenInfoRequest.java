/*
 * Requests token details from user/getTokenInfo.do: AppUserParams turns the stored Triple into
 * parameters, and LoginTokenMapper.mapLoginToken turns the reply into a FieldForm.
 */
package api.request;

import api.response.LoginTokenMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.Triple;
import app.request.AppUserParams;
import app.settings3.Config;
import wallet.form.FieldForm;

@Endpoint(url = "user/getTokenInfo.do")
public final class GetTokenInfoRequest extends BaseRequest<FieldForm> {

    private final Triple request;

    public GetTokenInfoRequest(Iterable<PaymentCallback> paymentCallbacks, Triple request) {
        super(paymentCallbacks);
        this.request = request;
    }

    @Override
    protected Config buildParams() {
        return AppUserParams.build(request);
    }

    @Override
    protected FieldForm parseResponse(Config response) {
        // Unlike the requests that build a FormBase, no fillBase call is made here; the mapper's
        // result is returned as is.
        return LoginTokenMapper.mapLoginToken(response);
    }
}
