/*
 * Sends a NamedStar as JSON to "rm/e", wraps the request in a ServiceHolder as the response
 * container, and reports that holder to listeners through onEditGroup.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.NamedRecordCodec;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.response.model.ServiceHolder;
import app.sync.ChatGroupManager;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.NamedStar;
import app.util.collect.Cancelable;

@Endpoint(url = "rm/e")
public final class EditGroup extends HttpRequest {

  private final NamedStar request;

  public EditGroup(UploadCallback callback, NamedStar request) {
    super(callback);
    this.request = request;
  }

  @Override
  protected void handleEvent(ChatListener listener) {
    listener.onEditGroup((ServiceHolder) progressContainer);
  }

  public Cancelable createRequest() {
    Config json = NamedRecordCodec.toJson(request);
    return sendRequest(json);
  }

  @Override
  protected void createResponseData() {
    progressContainer = new ServiceHolder(request);
  }

  @Override
  protected void onResponseReady(UploadParams sender) {
    // This casts sender rather than progressContainer, so the sender passed in must be a
    // ServiceHolder or a ClassCastException is thrown before ChatGroupManager's applyNameEvent
    // runs.
    ChatGroupManager.getInstance().applyNameEvent((ServiceHolder) sender);
  }
}
