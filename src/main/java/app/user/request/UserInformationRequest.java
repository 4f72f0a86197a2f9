/*
 * Fetches user information for a CaptionedTime input. That input becomes the request parameters
 * and also seeds the Receipt result. StatusDecoder fills the Receipt from the response. When the
 * params report a source, onResponseReady passes a derived name to ChangeSync, and handleEvent
 * reports the Receipt to the listener.
 */
package app.user.request;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.model3.CaptionedTime;
import app.net.decode.StatusDecoder;
import app.client.messenger.net.request.params.CaptionedTimeParams;
import app.settings3.ConfigException;
import app.sync.state2.ChangeSync;
import app.ticket.model.Receipt;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/i")
public final class UserInformationRequest extends HttpRequest {

    private final CaptionedTime request;

    public UserInformationRequest(UploadCallback callback, CaptionedTime request) {
        super(callback);

        this.request = request;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onGetUserInformation((Receipt) this.progressContainer);
    }

    @Override
    protected Receipt getData() {
        // The cast holds because createResponseData always stores a Receipt. onResponseReady relies
        // on this getter.
        return (Receipt) this.progressContainer;
    }

    public Cancelable createRequest() {
        return sendRequest(CaptionedTimeParams.toParams(this.request));
    }

    @Override
    protected void createResponseData() {
        this.progressContainer = new Receipt(this.request);
    }

    @Override
    protected void parseResponse(String response) throws ConfigException {
        StatusDecoder.loadStatus(response, (Receipt) this.progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams params) {
        // The sync update runs only when params.getSource() is true; otherwise the response only
        // reaches the listener.
        if (params.getSource()) {
            // Uses the caption only when getSource8 is non-null and its caption is present;
            // otherwise the name is an empty string. For example, a null getSource8 gives "", and
            // a present caption "Ann" gives "Ann".
            String rename = getData().getSource8() != null && getData().getSource8().getCaption().isPresent()? getData().getSource8().getCaption().get(): "";
            ChangeSync.getInstance().applyTypedName(getData().getCurrent(), rename);
        }
    }
}
