/*
 * Handles pushes tagged RCSL. The config is parsed into a member version event and forwarded on
 * the calling thread to the socket event dispatcher as a member read cursor list notice.
 */
package app.push.handler.event;

import app.chat.event3.MemberVersionEvent;
import app.chat.parser.ReadStatusParser;
import app.event.dispatch.SocketEventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;

@Tag("RCSL")
public final class ListSyncHandler extends PushHandler {

  @Override
  protected void handle(Config config) {
    MemberVersionEvent event = ReadStatusParser.parse(config);
    // The task runs synchronously, so the notice is sent before handle returns.
    new ListSyncTask(event).run();
  }

  private class ListSyncTask implements Runnable {

    private final MemberVersionEvent payload;

    private ListSyncTask(MemberVersionEvent payload) {
      this.payload = payload;
    }

    @Override
    public void run() {
      SocketEventDispatcher.getInstance().notifyMemberReadCursorList(payload);
    }
  }
}
