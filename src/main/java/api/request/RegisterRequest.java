/*
 * Calls user/register.do: DeviceInfoParams builds the request Config from the stored
 * DeviceInfoRequest, and UserIdMapper maps the reply to an EmptyForm.
 */
package api.request;

import api.response.UserIdMapper;
import app.meta.Endpoint;
import app.model.types.PaymentCallback;
import app.report.model.DeviceInfoRequest;
import app.request.DeviceInfoParams;
import app.settings3.Config;
import wallet.form.EmptyForm;

@Endpoint(url = "user/register.do")
public final class RegisterRequest extends BaseRequest<EmptyForm> {

    /**
     * Consumed when execute() calls buildParams, not at construction.
     */
    private final DeviceInfoRequest params;

    public RegisterRequest(Iterable<PaymentCallback> listeners, DeviceInfoRequest params) {
        super(listeners);
        this.params = params;
    }

    @Override
    protected Config buildParams() {
        return DeviceInfoParams.build(params);
    }


    @Override
    protected EmptyForm parseResponse(Config root) {
        // Listeners get this EmptyForm through onResult, or code 3 if the mapping throws.
        return UserIdMapper.mapUserId(root);
    }
}
