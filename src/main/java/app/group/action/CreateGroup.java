/*
 * Creates a group by posting the SearchFilter, encoded by GroupRecordCodec, to rm/c. ReceiptParser
 * fills a ResultRecord seeded from the same params. That record goes to ChatListener.onCreateGroup
 * in handleEvent and, once the response is ready, to ChatGroupManager.onGroupEvent.
 */
package app.group.action;

import app.meta.Endpoint;
import app.settings3.ConfigException;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.chat.core.listener.ChatListener;
import app.base.HttpRequest;
import app.sync.ChatGroupManager;
import app.user.option.SearchFilter;
import app.response.model.ResultRecord;
import api.request.params.GroupRecordCodec;
import app.net.parse.ReceiptParser;

@Endpoint(url = "rm/c")
public final class CreateGroup extends HttpRequest<ResultRecord> {
    private final SearchFilter params;

    public CreateGroup(UploadCallback callback, SearchFilter params) {
        super(callback);
        this.params = params;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onCreateGroup(progressContainer);
    }

    public Cancelable createRequest() {
        return sendRequest(GroupRecordCodec.toJson(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ResultRecord(params);
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        // Writes into the ResultRecord from createResponseData, so that object must already exist.
        // A ConfigException from ReceiptParser passes to the caller.
        ReceiptParser.populate(responseBody, progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // The cast expects the ResultRecord type; any other UploadParams subtype throws
        // ClassCastException.
        ChatGroupManager.getInstance().onGroupEvent((ResultRecord) uploadParams);
    }
}
