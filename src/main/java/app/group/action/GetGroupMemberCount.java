/*
 * Sends a UuidRecord as JSON from UuidRecordCodec to "rmm/armiui"; the class adds no response
 * container, parsing or listener callback, so the reply is handled entirely by HttpRequest.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.UuidRecordCodec;
import app.base.HttpRequest;
import app.meta.Endpoint;
import app.upload2.UploadCallback;
import app.user.option.UuidRecord;
import app.util.collect.Cancelable;

@Endpoint(url = "rmm/armiui")
public final class GetGroupMemberCount extends HttpRequest {

  private final UuidRecord request;

  public GetGroupMemberCount(UploadCallback callback, UuidRecord request) {
    super(callback);
    this.request = request;
  }

  public Cancelable createRequest() {
    Config json = UuidRecordCodec.toJson(request);
    return sendRequest(json);
  }
}
