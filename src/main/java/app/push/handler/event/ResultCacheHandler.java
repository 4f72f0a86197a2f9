/*
 * Handles pushes tagged RCF. The config is parsed into a timed chat event, which the shared
 * conversation updater handles directly, with no task wrapper.
 */
package app.push.handler.event;

import app.chat.event3.TimedChatEvent;
import app.chat.parser.MessageKeyParser;
import app.chat.receive.state.ConversationUpdater;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;

@Tag("RCF")
public final class ResultCacheHandler extends PushHandler {

  @Override
  protected void handle(Config config) {
    TimedChatEvent keys = MessageKeyParser.parse(config);
    ConversationUpdater.getInstance().handle(keys);
  }
}
