/*
 * Handles pushes tagged EDTM by parsing the config into a member event and passing it to a group
 * chat dispatcher.
 */
package app.push.handler.event;

import app.chat.event3.MemberEvent;
import app.chat.receive.group.GroupChatDispatcher;
import app.message.parse.MessageParser;
import app.meta.Tag;
import app.error.ParseException;
import app.log.AsyncLog;
import app.push.handler.PushHandler;
import app.settings3.Config;

@Tag("EDTM")
public final class EditMessageHandler extends PushHandler {

  @Override
  protected void handle(Config config) {
    // A parse failure is logged, and the unparsable edit reaches no dispatcher.
    try {
      MemberEvent message = MessageParser.parseMessage(config);
      // A new dispatcher is created for each message, so no dispatcher state carries over between
      // pushes.
      new GroupChatDispatcher().onMessage(message);
    } catch (ParseException e) {
      AsyncLog.exception(e);
    }
  }
}
