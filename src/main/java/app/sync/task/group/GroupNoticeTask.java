/*
 * "HM" request holding a TimeRange. ConversationSyncPayload converts it to the payload each time
 * buildPayload runs, so the range is read then rather than at construction.
 */
package app.sync.task.group;

import app.chat.timestamp.TimeRange;
import app.meta.Code;
import app.payload.sync.ConversationSyncPayload;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("HM")
public final class GroupNoticeTask extends SocketProtocol {
  private final TimeRange source;

  public GroupNoticeTask(TimeRange source) {
    this.source=source;
  }

  @Override
  protected Config buildPayload() {
    return ConversationSyncPayload.toPayload(source);
  }

}
