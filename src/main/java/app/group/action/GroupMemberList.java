/*
 * createMemberListRequest posts the IdHolder, encoded by RidOnlyParams.buildRidOnlyParams, to
 * rmm/ml. RoomMemberParser then fills a Pagination seeded from the same IdHolder. That one
 * Pagination goes to ChatListener.onGetGroupMemberList and to GroupInfoHandler.handleGroupInfo.
 * Callers must use the name createMemberListRequest, not createRequest.
 */
package app.group.action;

import app.meta.Endpoint;
import app.settings3.ConfigException;
import app.util.collect.Cancelable;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.chat.core.listener.ChatListener;
import app.im.core.net.response.parser.room.RoomMemberParser;
import app.base.HttpRequest;
import app.cache.sync.update.GroupInfoHandler;
import app.user.option.IdHolder;
import app.response.model.Pagination;
import api.request.params.RidOnlyParams;

@Endpoint(url = "rmm/ml")
public final class GroupMemberList extends HttpRequest<Pagination> {
    private final IdHolder params;

    public GroupMemberList(UploadCallback callback, IdHolder params) {
        super(callback);
        this.params = params;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onGetGroupMemberList(progressContainer);
    }

    /**
     * Returns the object that parseResponse filled, so handleEvent and onResponseReady both see the same
     * instance.
     */
    @Override
    protected Pagination getData() {
        return progressContainer;
    }

    public Cancelable createMemberListRequest() {
        return sendRequest(RidOnlyParams.buildRidOnlyParams(params));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new Pagination(params);
    }

    @Override
    protected void parseResponse(String responseBody) throws ConfigException {
        // Writes into the Pagination created in createResponseData. A ConfigException from
        // RoomMemberParser propagates to the caller.
        RoomMemberParser.parse(responseBody, progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams uploadParams) {
        // Takes the Pagination through getData instead of casting the unused uploadParams
        // argument. A new GroupInfoHandler is made for each call.
        new GroupInfoHandler().handleGroupInfo(getData());
    }
}
