/*
 * Device-token update sent encrypted to mb/udt from a ContactSummary. The response holder is a
 * LegacyAdapter around that summary, and onFinished passes it to notifyUpdateDeviceToken.
 */
package app.api;

import app.meta.Endpoint;
import app.device.request.PkgParams;
import app.net.request.SignedRequest;
import app.net.dto.ContactSummary;
import app.net.model.LegacyAdapter;
import app.locator.ServiceLocator;
import app.util.collect.Cancelable;
import app.upload2.UploadParams;
import app.session.state.PushVendor;

@Endpoint(url = "mb/udt")
public final class UdtRequest extends SignedRequest {


    private final ContactSummary config;


    /**
     * Uses the no-argument base constructor, so no UploadCallback is supplied.
     */
    public UdtRequest(final ContactSummary config) {
        this.config = config;
    }

    @Override
    protected void onFinished() {
        getSettings().notifyUpdateDeviceToken((LegacyAdapter) progressContainer);
    }

    public Cancelable createRequest() {
        return sendEncrypted(PkgParams.toRequest(config));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new LegacyAdapter(config);
    }

    @Override
    protected void onResponseReady(final UploadParams params) {
        // Only when params.getSource() is true does it store the user id, the summary key and the
        // push vendor, falling back to PushVendor.UNKNOWN when extra is absent.
        if (params.getSource()) {
            ServiceLocator.getNetworkMonitor().storeEntry(ServiceLocator.getSessionStore().getUserId(), config.getKey(), config.getExtra().or(PushVendor.UNKNOWN));
        }
    }

}
