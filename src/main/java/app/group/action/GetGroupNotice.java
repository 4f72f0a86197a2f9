/*
 * Sends a VerifiedEntry encoded by EromtRecordCodec to "rm/e", the same path EditGroup and several
 * other requests here use, keeps a FeatureHolder over the request, and passes the response to
 * TopUpdateHandler.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.EromtRecordCodec;
import app.base.HttpRequest;
import app.cache.sync.update.TopUpdateHandler;
import app.meta.Endpoint;
import app.response.model.FeatureHolder;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.VerifiedEntry;
import app.util.collect.Cancelable;

@Endpoint(url = "rm/e")
public final class GetGroupNotice extends HttpRequest {

  private final VerifiedEntry request;

  public GetGroupNotice(UploadCallback callback, VerifiedEntry request) {
    super(callback);
    this.request = request;
  }

  @Override
  protected void createResponseData() {
    progressContainer = new FeatureHolder(request);
  }

  public Cancelable createRequest() {
    Config json = EromtRecordCodec.toJson(request);
    return sendRequest(json);
  }

  @Override
  protected void onResponseReady(UploadParams sender) {
    // Casts sender, not progressContainer, so the sender must be a FeatureHolder or a
    // ClassCastException is thrown; there is no getSource() check.
    TopUpdateHandler.handleTopUpdate((FeatureHolder) sender);
  }
}
