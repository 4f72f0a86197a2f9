/*
 * Sends a RidIdEtSource to "rs01/003" as parameters built by RidIdEtParams; no response hooks are
 * overridden, so the reply is left to HttpRequest's own handling.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.RidIdEtParams;
import app.base.HttpRequest;
import app.meta.Endpoint;
import app.upload2.UploadCallback;
import app.user.option.RidIdEtSource;
import app.util.collect.Cancelable;

@Endpoint(url = "rs01/003")
public final class GetGroupMemberList extends HttpRequest {

  private final RidIdEtSource request;

  public GetGroupMemberList(UploadCallback callback, RidIdEtSource request) {
    super(callback);
    this.request = request;
  }

  public Cancelable createRequest() {
    Config parameters = RidIdEtParams.buildRidIdEtParams(request);
    return sendRequest(parameters);
  }
}
