/*
 * Handles pushes tagged IBQ by parsing the config and passing the result straight to the socket
 * event dispatcher as an inline bot query notice.
 */
package app.push.handler.message;

import app.chat.parser.message.MessageParser;
import app.command.dispatch.handler.CommandHandler;
import app.event.dispatch.SocketEventDispatcher;
import app.meta.Tag;
import app.settings3.Config;

@Tag("IBQ")
public final class InboxQueryHandler extends CommandHandler {

  @Override
  protected void handle(Config config) {
    SocketEventDispatcher.getInstance().notifyInlineBotQuery(MessageParser.parse(config));
  }
}
