/*
 * Requests a captcha for the given ResultBundle. FormParams.toRequest turns the input into a raw
 * request, HomeSettingsParser parses the reply into a FlagRecord created with the same input, and
 * handleEvent hands that record to onGetCaptcha.
 */
package request;

import app.ads.ResultBundle;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.device.request.FormParams;
import app.meta.Endpoint;
import app.model.base.FlagRecord;
import app.net.parse.home.HomeSettingsParser;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "sms/sc")
public final class CaptchaRequest extends HttpRequest {

    private final ResultBundle input;

    public CaptchaRequest(UploadCallback callback, ResultBundle input) {
        super(callback);
        this.input = input;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onGetCaptcha((FlagRecord) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRawRequest(FormParams.toRequest(input));
    }

    @Override
    protected void createResponseData() {
        // Creating the FlagRecord with the input keeps the request data next to the parsed reply
        // for the listener.
        progressContainer = new FlagRecord(input);
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        HomeSettingsParser.parse(content, (FlagRecord) progressContainer);
    }
}
