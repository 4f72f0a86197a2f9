/*
 * Sends a TargetUserRecord encoded by TargetUserRecordCodec to "rmm/k", wraps it in a TrackerStub
 * for onKickMemberOutOfGroup, and removes the member relation from GroupMemberStore after
 * qualifying replies.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.TargetUserRecordCodec;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.response.model.TrackerStub;
import app.sync.GroupMemberStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.TargetUserRecord;
import app.util.collect.Cancelable;

@Endpoint(url = "rmm/k")
public final class KickMember extends HttpRequest {

  private final TargetUserRecord request;

  public KickMember(UploadCallback callback, TargetUserRecord request) {
    super(callback);
    this.request = request;
  }

  @Override
  protected void handleEvent(ChatListener listener) {
    listener.onKickMemberOutOfGroup((TrackerStub) progressContainer);
  }

  public Cancelable createRequest() {
    Config json = TargetUserRecordCodec.toJson(request);
    return sendRequest(json);
  }

  @Override
  protected void createResponseData() {
    progressContainer = new TrackerStub(request);
  }

  @Override
  protected void onResponseReady(UploadParams sender) {
    // error code 1005 also removes the member locally
    if (sender.getSource() || sender.getLink() == 1005) {
      // Both ids come from the request that was sent, not from the reply. Example: getSource()
      // false with getLink() 1005 still removes the relation, while false with 1002 leaves the
      // store alone.
      GroupMemberStore.getInstance().removeRelation(request.getRecordId(), request.getUserId());
    }
  }
}
