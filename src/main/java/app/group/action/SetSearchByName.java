/*
 * Sends a TrialEntry encoded by EsbnRecordCodec to "rm/e", reports the ExtraHolder built over it
 * through onSetSearchGroupByGroupNameEnabled, and passes the response to NotifyUpdateHandler.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.EsbnRecordCodec;
import app.base.HttpRequest;
import app.cache.sync.update.NotifyUpdateHandler;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.response.model.ExtraHolder;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.TrialEntry;
import app.util.collect.Cancelable;

@Endpoint(url = "rm/e")
public final class SetSearchByName extends HttpRequest {

  private final TrialEntry request;

  public SetSearchByName(UploadCallback callback, TrialEntry request) {
    super(callback);
    this.request = request;
  }

  @Override
  protected void handleEvent(ChatListener listener) {
    listener.onSetSearchGroupByGroupNameEnabled((ExtraHolder) progressContainer);
  }

  public Cancelable createRequest() {
    Config json = EsbnRecordCodec.toJson(request);
    return sendRequest(json);
  }

  @Override
  protected void createResponseData() {
    progressContainer = new ExtraHolder(request);
  }

  @Override
  protected void onResponseReady(UploadParams sender) {
    // Runs for every reply that reaches this hook, with no getSource() check, and casts sender, so
    // a sender other than an ExtraHolder throws ClassCastException.
    NotifyUpdateHandler.handleNotifyUpdate((ExtraHolder) sender);
  }
}
