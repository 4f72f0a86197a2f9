package app.report.upload;

import app.base.HttpRequest;
import app.meta.Endpoint;
import app.net.dto.Notice;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigRegistry;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * Reports an uploaded log (UploadLogTask): the uploaded files' addresses, the log's time, its
 * hash and how its upload went. The answer goes to the callback only.
 */
@Endpoint(url = "rpt/ur")
public final class LogUploadTask extends HttpRequest {

    public LogUploadTask(UploadCallback callback) {
        super(callback);
    }

    public Cancelable sendLog(Notice notice) {
        ConfigArray files = ConfigRegistry.createArray();
        for (String path : notice.getTags()) {
            files.put(path);
        }
        Config params = ConfigRegistry.createConfig();
        params.put("fl", files);
        params.put("ts", notice.getTimestamp());
        params.put("hs", notice.getMessage());
        params.putInt("sts", notice.getCategory().getValue());
        return sendRequest(params);
    }
}
