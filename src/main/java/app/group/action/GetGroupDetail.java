/*
 * Sends a BtiRecord, encoded as JSON by BtiRecordCodec, to "rmm/dt"; the class is not final and
 * overrides no response hooks, so reply handling comes from HttpRequest or a subclass.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.BtiRecordCodec;
import app.base.HttpRequest;
import app.meta.Endpoint;
import app.upload2.UploadCallback;
import app.user.option.BtiRecord;
import app.util.collect.Cancelable;

@Endpoint(url = "rmm/dt")
public class GetGroupDetail extends HttpRequest {

  private final BtiRecord request;

  public GetGroupDetail(UploadCallback callback, BtiRecord request) {
    super(callback);
    this.request = request;
  }

  public Cancelable createRequest() {
    Config json = BtiRecordCodec.toJson(request);
    return sendRequest(json);
  }
}
