/*
 * Handles pushes tagged ICF. The config is parsed into timestamp info, which is passed on the
 * calling thread to the socket event dispatcher's ignore-unread notification.
 */
package app.push.handler.event;

import app.chat.event3.TimestampInfo;
import app.chat.parser.ReferMessageParser;
import app.event.dispatch.SocketEventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;

@Tag("ICF")
public final class ContactFlagHandler extends PushHandler {

  @Override
  protected void handle(Config config) {
    TimestampInfo flag = ReferMessageParser.parse(config);
    // run() is called directly, so the notification completes before handle returns.
    new ContactFlagTask(flag).run();
  }

  private class ContactFlagTask implements Runnable {

    private final TimestampInfo flag;

    private ContactFlagTask(TimestampInfo flag) {
      this.flag = flag;
    }

    @Override
    public void run() {
      SocketEventDispatcher.getInstance().notifyIgnoreUnreadMessages(flag);
    }
  }
}
