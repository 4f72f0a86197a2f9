package app.group.action;

import app.settings3.Config;
import api.request.params.ProfileRecordCodec;
import app.base.HttpRequest;
import app.meta.Endpoint;
import app.upload2.UploadCallback;
import app.user.option.RecordDetail;
import app.util.collect.Cancelable;

/**
 * Sends the RecordDetail as JSON to "rs01/001". No response container, parser or callback is
 * defined here.
 */
@Endpoint(url = "rs01/001")
public final class GetGroupOwner extends HttpRequest {

  private final RecordDetail request;

  public GetGroupOwner(UploadCallback callback, RecordDetail request) {
    super(callback);
    this.request = request;
  }

  public Cancelable createRequest() {
    Config content = ProfileRecordCodec.toJson(request);
    return sendRequest(content);
  }
}
