/*
 * Sends a ReviewedEntry encoded by EscnRecordCodec to "rm/e", keeps a MetadataHolder over the
 * request as the response container, and gives the response to DisplayUpdateHandler.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.EscnRecordCodec;
import app.base.HttpRequest;
import app.cache.sync.update.DisplayUpdateHandler;
import app.meta.Endpoint;
import app.response.model.MetadataHolder;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.ReviewedEntry;
import app.util.collect.Cancelable;

@Endpoint(url = "rm/e")
public final class GetGroupSetting extends HttpRequest {

  private final ReviewedEntry request;

  @Override
  protected void createResponseData() {
    progressContainer = new MetadataHolder(request);
  }

  @Override
  protected void onResponseReady(UploadParams sender) {
    // The cast applies to sender, so any sender that is not a MetadataHolder fails with
    // ClassCastException before the handler runs.
    DisplayUpdateHandler.handleDisplayUpdate((MetadataHolder) sender);
  }

  public GetGroupSetting(UploadCallback callback, ReviewedEntry request) {
    super(callback);
    this.request = request;
  }

  public Cancelable createRequest() {
    Config json = EscnRecordCodec.toJson(request);
    return sendRequest(json);
  }
}
