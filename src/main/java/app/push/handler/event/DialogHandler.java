/*
 * Handles pushes tagged RDLG. The config is parsed into a chat signal event and passed to a
 * message event dispatcher created anew for each push.
 */
package app.push.handler.event;

import app.chat.event3.ChatSignalEvent;
import app.chat.parser.RecallParser;
import chat.session.dispatch.MessageEventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;

@Tag("RDLG")
public final class DialogHandler extends PushHandler {

  @Override
  protected void handle(Config config) {
    ChatSignalEvent event = RecallParser.parse(config);
    new MessageEventDispatcher().dispatch(event);
  }
}
