/*
 * Reports an ErrorResult to mb/ub. The error code goes in as num and the error info's int value as
 * tp, added to the registry config, which is then sent encrypted.
 */
package app.api;

import app.meta.Endpoint;
import app.net.request.SignedRequest;
import app.net.dto.ErrorResult;
import app.settings3.Config;
import app.settings3.ConfigRegistry;
import app.util.collect.Cancelable;

@Endpoint(url = "mb/ub")
public final class UbRequest extends SignedRequest {


    public Cancelable createRequest(final ErrorResult errorResult) {
        final Config config = ConfigRegistry.getConfig();
        config.put("num", errorResult.getErrorCode());
        config.put("tp", errorResult.getErrorInfo().getValue());
        return sendEncrypted(config);
    }
}
