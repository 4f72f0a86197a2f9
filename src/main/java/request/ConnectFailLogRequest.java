package request;

import app.ads.TaskDetail;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.device.request.DeviceParams;
import app.meta.Endpoint;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * Sends the TaskDetail as a log entry.
 */
@Endpoint(url = "srv/cfl")
public final class ConnectFailLogRequest extends HttpRequest {

    private final TaskDetail input;

    public ConnectFailLogRequest(UploadCallback callback, TaskDetail input) {
        super(callback);
        this.input = input;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // Neither createResponseData nor parseResponse is overridden, so progressContainer is passed on exactly
        // as HttpRequest leaves it, without a cast.
        listener.onConnectFailLog(progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(DeviceParams.toRequest(input));
    }

}
