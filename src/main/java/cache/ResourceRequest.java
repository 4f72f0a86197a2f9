/*
 * Sends the EntryInfo it was built with, converted by StatusParams.toRequest, to the endpoint in
 * its annotation, and parses the reply with NoOpParser into an EmptyState. createResponseData
 * makes that container, and parseResponse fills it. handleEvent is not overridden.
 */
package cache;

import app.base.HttpRequest;
import app.entry.EntryInfo;
import app.meta.Endpoint;
import app.model.empty.EmptyState;
import app.net.parse.empty.NoOpParser;
import app.settings3.ConfigException;
import app.status.request.StatusParams;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "ur01/a050")
public final class ResourceRequest extends HttpRequest {

    private final EntryInfo input;

    public ResourceRequest(UploadCallback callback, EntryInfo input) {
        super(callback);
        this.input = input;
    }

    /**
     * Uses sendRequest with the converted input. The login requests instead call sendRawRequest
     * with a Config that they build.
     */
    public Cancelable buildRequest() {
        return sendRequest(StatusParams.toRequest(input));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new EmptyState();
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        // The cast relies on createResponseData having set progressContainer to an EmptyState first.
        NoOpParser.parse(content, (EmptyState) progressContainer);
    }

}
