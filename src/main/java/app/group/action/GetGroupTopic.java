/*
 * Sends a FriendTargetRecord encoded by FriendTargetRecordCodec to "rmm/fllw", wraps the request
 * in a ManagerHolder, and passes that holder to GroupMuteHandler once the response is ready.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.FriendTargetRecordCodec;
import app.base.HttpRequest;
import app.cache.sync.update.GroupMuteHandler;
import app.meta.Endpoint;
import app.response.model.ManagerHolder;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.FriendTargetRecord;
import app.util.collect.Cancelable;

@Endpoint(url = "rmm/fllw")
public final class GetGroupTopic extends HttpRequest {

  private final FriendTargetRecord request;

  public GetGroupTopic(UploadCallback callback, FriendTargetRecord request) {
    super(callback);
    this.request = request;
  }

  public Cancelable createRequest() {
    Config json = FriendTargetRecordCodec.toJson(request);
    return sendRequest(json);
  }

  @Override
  protected void createResponseData() {
    progressContainer = new ManagerHolder(request);
  }

  @Override
  protected void onResponseReady(UploadParams sender) {
    // Reads progressContainer rather than sender and does not check getSource(), so
    // GroupMuteHandler is called for every response that reaches this hook.
    GroupMuteHandler.handleGroupMute((ManagerHolder) progressContainer);
  }
}
