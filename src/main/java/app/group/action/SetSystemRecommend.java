/*
 * Sends a BannedEntry encoded by ErRecordCodec to "rm/e", reports the GroupHolder built over it
 * through onSetSystemRecommendGroupEnabled, and gives the response to a MarkUpdateHandler.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.ErRecordCodec;
import app.base.HttpRequest;
import app.cache.sync.update.MarkUpdateHandler;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.response.model.GroupHolder;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.BannedEntry;
import app.util.collect.Cancelable;

@Endpoint(url = "rm/e")
public final class SetSystemRecommend extends HttpRequest {

  private final BannedEntry request;

  public SetSystemRecommend(UploadCallback callback, BannedEntry request) {
    super(callback);
    this.request = request;
  }

  @Override
  protected void handleEvent(ChatListener listener) {
    listener.onSetSystemRecommendGroupEnabled((GroupHolder) progressContainer);
  }

  public Cancelable createRequest() {
    Config json = ErRecordCodec.toJson(request);
    return sendRequest(json);
  }

  @Override
  protected void createResponseData() {
    progressContainer = new GroupHolder(request);
  }

  @Override
  protected void onResponseReady(UploadParams sender) {
    // A new handler is created on each call, unlike the static update-handler calls elsewhere in
    // these files, so no instance state carries over between replies; it also runs without a
    // getSource() check.
    MarkUpdateHandler handler = new MarkUpdateHandler();
    handler.handleMarkUpdate((GroupHolder) sender);
  }
}
