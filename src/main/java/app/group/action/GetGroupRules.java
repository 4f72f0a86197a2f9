package app.group.action;

import app.settings3.Config;
import api.request.params.EuijrRecordCodec;
import app.base.HttpRequest;
import app.meta.Endpoint;
import app.upload2.UploadCallback;
import app.user.option.SwitchEntry;
import app.util.collect.Cancelable;

/**
 * Sends the SwitchEntry as JSON to "rm/eriuj". No response container, parser or callback is
 * defined here.
 */
@Endpoint(url = "rm/eriuj")
public final class GetGroupRules extends HttpRequest {

  private final SwitchEntry request;

  public GetGroupRules(UploadCallback callback, SwitchEntry request) {
    super(callback);
    this.request = request;
  }

  public Cancelable createRequest() {
    Config json = EuijrRecordCodec.toJson(request);
    return sendRequest(json);
  }
}
