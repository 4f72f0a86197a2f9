/*
 * Requests a recovery code email using data the caller supplies in a Wrapper. execute builds
 * params from that data and sends them on the raw path. createResponseData wraps the same Wrapper
 * in a SettingValue, EmailParser fills it from the reply, and handleEvent passes it to the
 * listener.
 */
package app.auth.request;

import api.request.params.account.CountryMidParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.SettingValue;
import app.meta.Endpoint;
import app.net.parse.account.EmailParser;
import app.session.model.Wrapper;
import app.settings3.ConfigException;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/srcwnl")
public final class SendRecoverCodeEmailWithoutLoginRequest extends HttpRequest {

    private final Wrapper recoverCodeData;

    public SendRecoverCodeEmailWithoutLoginRequest(UploadCallback uploadCallback, Wrapper recoverCodeData) {
        super(uploadCallback);
        this.recoverCodeData = recoverCodeData;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onSendRecoverCodeEmailWithoutLogin((SettingValue) progressContainer);
    }

    public Cancelable execute() {
        // Uses the raw send path, as RegisterRequest does, with params drawn only from
        // recoverCodeData.
        return sendRawRequest(CountryMidParams.buildCountryMidParams(recoverCodeData));
    }

    @Override
    protected void createResponseData() {
        // Must produce a SettingValue, because both parseResponse and handleEvent cast to that
        // type.
        progressContainer = new SettingValue(recoverCodeData);
    }

    /**
     * EmailParser fills the SettingValue from createResponseData. handleEvent casts to that same
     * type.
     */
    @Override
    protected void parseResponse(String rawResponse) throws ConfigException {
        EmailParser.parse(rawResponse, (SettingValue) progressContainer);
    }

}
