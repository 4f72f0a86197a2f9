/*
 * Handles pushes tagged ERRTM, which report a failed send. The config is mapped to event info. A
 * task run on the calling thread first updates local state by chat type and then notifies the
 * socket event dispatcher, so listeners hear of the failure only after the stores have changed. A
 * private-chat failure removes the local item and sets FAILED in pending sync strings. A
 * group-chat failure is marked failed in both the message store and pending sync.
 */
package app.push.handler.event;

import app.chat.event3.EventInfo;
import app.event.dispatch.SocketEventDispatcher;
import app.message.mapper.extended.ExtendedMessageMapper;
import app.messages.store.ItemSyncManager;
import app.messages.store.MessageSyncManager;
import app.meta.Tag;
import app.model.message.MessageModel;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.state.SettingsStore;
import app.sync.pending.PendingSync;
import app.sync.pending.PendingSyncStrings;

@Tag("ERRTM")
public final class ErrorMessageHandler extends PushHandler {

  private long getUserId() {
    return SettingsStore.getInstance().getUserId();
  }

  private MessageSyncManager getMessageStore() {
    return MessageSyncManager.getInstance();
  }

  private ItemSyncManager getSyncStore() {
    return ItemSyncManager.getInstance();
  }

  private void dispatch(EventInfo event) {
    switch (event.getType()) {
      case PRIVATE_CHAT:
        handlePrivateError(event);
        break;
      case GROUP_CHAT:
        handleGroupError(event);
        break;
      // Other types change no store, but the send-failed notice below still goes out.
      default:
        break;
    }
  }

  private void handleGroupError(EventInfo event) {
    long timestamp = event.getTimestamp();
    String uuid = event.getUuid();
    // Both stores are keyed by timestamp and uuid; the message store is also keyed by the current
    // user id.
    getMessageStore().markFailed(getUserId(), timestamp, uuid);
    PendingSync.getInstance().markFailed(timestamp, uuid);
  }

  private void handlePrivateError(EventInfo event) {
    // Removal runs before the status update, keyed by the current user id and the event uuid.
    removeLocalMessage(event);
    markFailed(event);
  }

  private void markFailed(EventInfo event) {
    PendingSyncStrings.getInstance().updateState(event.getTimestamp(), event.getUuid(), MessageModel.Status.FAILED);
  }

  private void removeLocalMessage(EventInfo event) {
    getSyncStore().removeIfNotBlank(getUserId(), event.getUuid());
  }

  @Override
  protected void handle(Config config) {
    EventInfo event = ExtendedMessageMapper.mapMessage(config);
    new ErrorMessageTask(event).run();
  }

  private class ErrorMessageTask implements Runnable {

    private final EventInfo message;

    private ErrorMessageTask(EventInfo message) {
      this.message = message;
    }

    @Override
    public void run() {
      dispatch(message);
      SocketEventDispatcher.getInstance().notifyMessageSendFailed(message);
    }
  }
}
