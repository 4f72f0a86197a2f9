package app.report.upload;

import app.base.HttpRequest;
import app.meta.Endpoint;
import app.net.dto.NamePair;
import app.settings3.Config;
import app.settings3.ConfigRegistry;

/**
 * Sends one pair of cached values, without a callback or a handle (DetailLoader.submitRequest).
 */
@Endpoint(url = "rpt/srtl")
public final class CacheDataReportTask extends HttpRequest {

    public void sendCacheData(NamePair pair) {
        Config params = ConfigRegistry.createConfig();
        params.put("fn", pair.getFirstName());
        params.put("ln", pair.getLastName());
        sendRequest(params);
    }
}
