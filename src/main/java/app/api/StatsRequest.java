/*
 * Stats upload to stats/i, built on ReportTaskBase rather than SignedRequest. It serializes the
 * ResultStatus with CidParams and posts it alongside two extra fields.
 */
package app.api;

import app.meta.Endpoint;
import app.device.request.CidParams;
import app.net.request.ReportTaskBase;
import app.net.dto.ResultStatus;
import app.config4.SessionHolder;
import app.util.collect.Cancelable;
import app.transfer.model.DefaultHostConfig;
import app.transfer.model.FileItem;
import app.upload2.UploadCallback;

import java.util.ArrayList;
import java.util.List;

@Endpoint(url = "stats/i")
public final class StatsRequest extends ReportTaskBase {


    private final ResultStatus config;


    public StatsRequest(final UploadCallback callback, final ResultStatus config) {
        super(callback);
        this.config = config;
    }

    /**
     * Builds three form items: data holds the serialized payload, uuid comes from SessionHolder,
     * and cpt is the current time in epoch milliseconds. All three go out through
     * sendWithDefaultKey.
     */
    private Cancelable buildRequest(final String data) {
        final List<FileItem> items = new ArrayList<>();
        items.add(new DefaultHostConfig("data", data));
        items.add(new DefaultHostConfig("uuid", SessionHolder.getInstance().getValue()));
        items.add(new DefaultHostConfig("cpt", String.valueOf(System.currentTimeMillis())));

        // Converts the list to the FileItem array that sendWithDefaultKey takes.
        return sendWithDefaultKey(items.toArray(new FileItem[items.size()]));
    }

    public Cancelable createRequest() {
        return buildRequest(CidParams.toRequest(config).toString());
    }
}
