/*
 * Sends an IdValue encoded by RoomRecordCodec to "rm/dr"; it is non-final and overrides no hooks,
 * so subclasses or HttpRequest decide how the reply is handled.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.RoomRecordCodec;
import app.base.HttpRequest;
import app.meta.Endpoint;
import app.upload2.UploadCallback;
import app.user.option.IdValue;
import app.util.collect.Cancelable;

@Endpoint(url = "rm/dr")
public class GetGroupMemberRole extends HttpRequest {

  private final IdValue request;

  public GetGroupMemberRole(UploadCallback callback, IdValue request) {
    super(callback);
    this.request = request;
  }

  public Cancelable createRequest() {
    Config content = RoomRecordCodec.toJson(request);
    return sendRequest(content);
  }
}
