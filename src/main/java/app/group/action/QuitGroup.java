/*
 * Sends an IdToken encoded by RoomBareRecordCodec to "rmm/q" and reports the PrefsHolder built
 * over it through onQuitGroup. Each time onResponseReady runs, ChatGroupManager receives the
 * holder, and NotificationSender's notifyQuit is called with the group id when getSource() is true
 * or the link is one of three listed codes.
 */
package app.group.action;

import app.settings3.Config;
import api.request.params.RoomBareRecordCodec;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.notify.NotificationSender;
import app.meta.Endpoint;
import app.response.model.PrefsHolder;
import app.sync.ChatGroupManager;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.option.IdToken;
import app.util.collect.Cancelable;

@Endpoint(url = "rmm/q")
public final class QuitGroup extends HttpRequest {

  private final IdToken request;

  public QuitGroup(UploadCallback callback, IdToken request) {
    super(callback);
    this.request = request;
  }

  private void cacheQuit(long id) {
    NotificationSender.getInstance().notifyQuit(id);
  }

  @Override
  protected void handleEvent(ChatListener listener) {
    listener.onQuitGroup((PrefsHolder) progressContainer);
  }

  public Cancelable createRequest() {
    Config json = RoomBareRecordCodec.toJson(request);
    return sendRequest(json);
  }

  @Override
  protected void createResponseData() {
    progressContainer = new PrefsHolder(request);
  }

  @Override
  protected void onResponseReady(UploadParams sender) {
    // Runs before the result check and whatever its outcome, so the group event is handled even
    // for replies that do not lead to notifyQuit.
    ChatGroupManager.getInstance().handleGroupEvent((PrefsHolder) progressContainer);
    long groupId = ((PrefsHolder) progressContainer).getPrefs().getId();
    if (sender.getSource()) {
      cacheQuit(groupId);
    } else {
      // these error codes are handled like a successful quit
      int code = sender.getLink();
      // Example: getSource() false with link 1007 calls notifyQuit; with link 1003, nothing more
      // happens after handleGroupEvent.
      if (code == 1002
          || code == 1005
          || code == 1007) {
        cacheQuit(groupId);
      }
    }
  }
}
