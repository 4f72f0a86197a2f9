/*
 * Checks a captcha answer. CcParams.toRequest turns the Reward input into a raw request,
 * HomeFlagParser parses the reply into a CaptchaValidationResult, and that result goes to
 * onValidateCaptcha.
 */
package request;

import app.ads.Reward;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.device.request.CcParams;
import app.meta.Endpoint;
import app.model.base.CaptchaValidationResult;
import app.net.parse.home.HomeFlagParser;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "sms/cc")
public final class ValidateCaptchaRequest extends HttpRequest {

    private final Reward input;

    public ValidateCaptchaRequest(UploadCallback callback, Reward input) {
        super(callback);
        this.input = input;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // The cast depends on createResponseData having run before the event.
        listener.onValidateCaptcha((CaptchaValidationResult) progressContainer);
    }

    public Cancelable buildRequest() {
        // Like CaptchaRequest, this sends through sendRawRequest instead of sendRequest.
        return sendRawRequest(CcParams.toRequest(input));
    }

    @Override
    protected void createResponseData() {
        // The Reward that was sent is kept in the CaptchaValidationResult, so the listener gets the input together
        // with the parsed reply.
        progressContainer = new CaptchaValidationResult(input);
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        HomeFlagParser.parse(content, (CaptchaValidationResult) progressContainer);
    }
}
