/*
 * "HM" request for a whole ChatHistory with no time bounds, unlike GroupSyncTask.
 * ConversationSyncPayloadBuilder produces the payload on each buildPayload call.
 */
package app.sync.task.group;

import app.meta.Code;
import app.payload.sync.ConversationSyncPayloadBuilder;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

import app.chat.timestamp.ChatHistory;

@Code("HM")
public final class GroupTask extends SocketProtocol {
  private final ChatHistory source;

  public GroupTask(final ChatHistory source) {
    this.source=source;
  }

  @Override
  protected Config buildPayload() {
    return new ConversationSyncPayloadBuilder().toPayload(source);
  }

}
