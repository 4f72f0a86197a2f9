/*
 * Sends a UserTargetRecord, encoded as JSON by UserTargetRecordCodec, to "rmm/to"; no response
 * hook is overridden, so everything after sending is inherited from HttpRequest.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.UserTargetRecordCodec;
import app.base.HttpRequest;
import app.meta.Endpoint;
import app.upload2.UploadCallback;
import app.user.option.UserTargetRecord;
import app.util.collect.Cancelable;

@Endpoint(url = "rmm/to")
public final class GetGroupAvatar extends HttpRequest {

  private final UserTargetRecord request;

  public GetGroupAvatar(UploadCallback callback, UserTargetRecord request) {
    super(callback);
    this.request = request;
  }

  public Cancelable createRequest() {
    Config json = UserTargetRecordCodec.toJson(request);
    return sendRequest(json);
  }
}
