/*
 * Fetches the list of logged-in devices with default parameters, parses it into a KeyList with
 * DeviceListParser and delivers that KeyList to onGetLoggedInDevices. Nothing is sent beyond what
 * sendDefault adds, and onResponseReady is not overridden.
 */
package request;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.model.base.KeyList;
import app.net.parse.account.DeviceListParser;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/ld")
public final class LoggedInDevicesRequest extends HttpRequest {

    public LoggedInDevicesRequest(UploadCallback callback) {
        super(callback);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // The cast to KeyList matches the object that createResponseData stores.
        listener.onGetLoggedInDevices((KeyList) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendDefault();
    }

    @Override
    protected void createResponseData() {
        progressContainer = new KeyList();
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        // The reply is parsed into the KeyList made by createResponseData. The cast fails if
        // createResponseData has not run first.
        DeviceListParser.parse(content, (KeyList) progressContainer);
    }
}
