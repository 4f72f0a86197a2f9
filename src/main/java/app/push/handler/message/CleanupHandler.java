/*
 * Handles pushes tagged FDBT. The config is parsed into a conversation result, and a task run on
 * the calling thread applies its data as a read mark only on success, then notifies listeners.
 */
package app.push.handler.message;

import app.chat.parser.message.ProfileParser;
import app.command.dispatch.handler.CommandHandler;
import app.event.dispatch.SocketEventDispatcher;
import app.im.conversation.ConversationResult;
import app.meta.Tag;
import app.settings3.Config;
import app.sync.state2.ChangeSync;

@Tag("FDBT")
public final class CleanupHandler extends CommandHandler {

  @Override
  protected void handle(Config config) {
    ConversationResult event = ProfileParser.parse(config);
    new CleanupTask(event).run();
  }

  private final class CleanupTask implements Runnable {

    private final ConversationResult event;

    private CleanupTask(ConversationResult event) {
      this.event = event;
    }

    @Override
    public void run() {
      if (event.isSucceed()) {
        ChangeSync.getInstance().applyReadMark(event.getData());
      }
      // The bot-found notice is sent for failed results too, after any read mark has been applied.
      SocketEventDispatcher.getInstance().notifyBotFound(event);
    }
  }
}
