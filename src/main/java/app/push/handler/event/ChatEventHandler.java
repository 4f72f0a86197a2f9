/*
 * Handles pushes tagged CLH. The config is parsed into a chat event key, the packet listener hub
 * is notified, and then the user id and timestamp are routed by chat type.
 */
package app.push.handler.event;

import app.chat.event3.ChatEventKey;
import app.chat.parser.FileMessageParser;
import app.event.bus.ChatEventBus;
import app.event.bus.EventDispatcher;
import app.event.dispatch.PacketListenerHub;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;

@Tag("CLH")
public final class ChatEventHandler extends PushHandler {

  @Override
  protected void handle(Config config) {
    ChatEventKey event = FileMessageParser.parse(config);
    // The task runs at once on the calling thread; it is not handed to an executor.
    new ChatEventTask(event).run();
  }

  private final class ChatEventTask implements Runnable {

    private final ChatEventKey keys;

    ChatEventTask(ChatEventKey keys) {
      this.keys = keys;
    }

    @Override
    public void run() {
      // The hub is notified before the type switch, so it sees every event, including types the
      // switch ignores.
      PacketListenerHub.getInstance().notifyPacket(keys);
      switch (keys.getChatType()) {
        case PRIVATE_CHAT:
          ChatEventBus.getInstance().dispatch(keys.getUserId(), keys.getTimestamp());
          break;
        case GROUP_CHAT:
          EventDispatcher.getInstance().dispatch(keys.getUserId(), keys.getTimestamp());
          break;
        // Chat types other than private and group get no further dispatch.
        default:
          break;
      }
    }
  }
}
