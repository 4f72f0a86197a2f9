/*
 * Handles pushes tagged MRCF. The config is parsed into a chat message event, and the socket event
 * dispatcher is told on the calling thread that the message was read.
 */
package app.push.handler.event;

import app.chat.event3.ChatMessageEvent;
import app.chat.parser.ExpiredParser;
import app.event.dispatch.SocketEventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;

@Tag("MRCF")
public final class MessageReceiptHandler extends PushHandler {

  @Override
  protected void handle(Config config) {
    ChatMessageEvent expired = ExpiredParser.parse(config);
    // The task is built and run at once; nothing is queued.
    new MessageReceiptTask(expired).run();
  }

  private class MessageReceiptTask implements Runnable {

    private final ChatMessageEvent receipt;

    private MessageReceiptTask(ChatMessageEvent receipt) {
      this.receipt = receipt;
    }

    @Override
    public void run() {
      SocketEventDispatcher.getInstance().notifySetMessageRead(receipt);
    }
  }
}
