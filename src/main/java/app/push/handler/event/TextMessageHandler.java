/*
 * Handles pushes tagged TM. The config is parsed into a member event for the chat event
 * dispatcher, and then the raw config goes to the chat message handler.
 */
package app.push.handler.event;

import app.chat.event3.MemberEvent;
import app.chat.group.ChatMessageHandler;
import app.chat.receive.ChatEventDispatcher;
import app.message.parse.MessageParser;
import app.meta.Tag;
import app.error.ParseException;
import app.log.AsyncLog;
import app.push.handler.PushHandler;
import app.settings3.Config;

@Tag("TM")
public final class TextMessageHandler extends PushHandler {

  @Override
  protected void handle(Config config) {
    try {
      MemberEvent message = MessageParser.parseMessage(config);
      new ChatEventDispatcher().dispatch(message);
      // Skipped when parsing throws, because the exception jumps straight to the catch, where it
      // is only logged.
      ChatMessageHandler.getInstance().handleTypedMessage(config);
    } catch (ParseException e) {
      AsyncLog.exception(e);
    }
  }
}
