/*
 * Sends params built from a Label and prepares a ModelHolder around it as the response object. It
 * overrides neither handleEvent nor parseResponse, so the base class decides what listeners
 * receive and how the reply is read.
 */
package app.auth.request;

import api.request.params.account.UnParams;
import app.base.HttpRequest;
import app.chat.settings.ModelHolder;
import app.meta.Endpoint;
import app.model3.Label;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/iuna")
public class UserDataRequest extends HttpRequest {

    private final Label userRequest;

    public UserDataRequest(UploadCallback uploadCallback, Label userRequest) {
        super(uploadCallback);
        this.userRequest = userRequest;
    }

    public Cancelable execute() {
        return sendRequest(UnParams.buildUnParams(userRequest));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ModelHolder(userRequest);
    }
}
