/*
 * Posts a HeaderInfo to "rmm/cnclfllw" as parameters from RidFuidParams, wraps the request in a
 * HeaderHolder, and hands that holder to LockUpdateHandler once the response is ready.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.RidFuidParams;
import app.base.HttpRequest;
import app.cache.sync.update.LockUpdateHandler;
import app.meta.Endpoint;
import app.response.model.HeaderHolder;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.HeaderInfo;
import app.util.collect.Cancelable;

@Endpoint(url = "rmm/cnclfllw")
public final class GetGroupFollowers extends HttpRequest {

  private final HeaderInfo request;

  public GetGroupFollowers(UploadCallback callback, HeaderInfo request) {
    super(callback);
    this.request = request;
  }

  @Override
  protected void createResponseData() {
    progressContainer = new HeaderHolder(request);
  }

  @Override
  protected void onResponseReady(UploadParams sender) {
    // Uses progressContainer and ignores sender, so it relies on createResponseData having set a
    // HeaderHolder beforehand.
    LockUpdateHandler.handleLockUpdate((HeaderHolder) progressContainer);
  }

  public Cancelable createRequest() {
    Config parameters = RidFuidParams.buildRidFuidParams(request);
    return sendRequest(parameters);
  }
}
