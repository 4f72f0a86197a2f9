/*
 * Supplies HttpRequest with three things for search/searchByType: the request parameters in
 * buildRequest, a result object in createResponseData and a parse step in parseResponse; the
 * callback goes straight to the superclass.
 */
package app.cash.service.search;

import app.base.HttpRequest;
import app.meta.Endpoint;
import app.model.list.ListResponse;
import app.net.parse.relation.RelationParser;
import app.session.model.SearchQuery;
import app.settings3.ConfigException;
import app.notification.request.SwitchParams;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

/**
 * Sends the SearchQuery as SwitchParams and parses the reply with RelationParser into a new
 * ListResponse.
 */
@Endpoint(url = "search/searchByType")
public final class SearchByTypeTask extends HttpRequest<ListResponse> {

    /**
     * Read at buildRequest time, not at construction.
     */
    private final SearchQuery request;

    public SearchByTypeTask(UploadCallback callback, SearchQuery request) {
        super(callback);
        this.request = request;
    }

    public Cancelable buildRequest() {
        return sendRequest(SwitchParams.toRequest(request));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ListResponse();
    }

    @Override
    protected void parseResponse(String body) throws ConfigException {
        // A ConfigException from RelationParser is left to the caller.
        RelationParser.parse(body, progressContainer);
    }
}
