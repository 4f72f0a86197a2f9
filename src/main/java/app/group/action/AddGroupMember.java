/*
 * Sends a ProfileEntry to "rmm/a" as JSON built by RoomSearchRecordCodec and reports the outcome
 * to a ChatListener through onGroupAddMember. createResponseData wraps the same request in a
 * PresenterStub held in progressContainer, and handleEvent casts it back, so handleEvent depends
 * on createResponseData having run first.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.RoomSearchRecordCodec;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.response.model.PresenterStub;
import app.upload2.UploadCallback;
import app.user.option.ProfileEntry;
import app.util.collect.Cancelable;

@Endpoint(url = "rmm/a")
public final class AddGroupMember extends HttpRequest {

  private final ProfileEntry request;

  public AddGroupMember(UploadCallback callback, ProfileEntry request) {
    super(callback);
    this.request = request;
  }

  @Override
  protected void handleEvent(ChatListener listener) {
    listener.onGroupAddMember((PresenterStub) progressContainer);
  }

  public Cancelable createRequest() {
    Config json = RoomSearchRecordCodec.toJson(request);
    return sendRequest(json);
  }

  @Override
  protected void createResponseData() {
    progressContainer = new PresenterStub(request);
  }
}
