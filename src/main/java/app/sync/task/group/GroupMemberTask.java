/*
 * One of the "HM"-tagged requests: it keeps a TimestampValue and builds its payload through
 * ChannelSyncPayload when buildPayload is called. The other "HM" tasks differ only in source type
 * and payload builder.
 */
package app.sync.task.group;

import app.chat.timestamp.TimestampValue;
import app.meta.Code;
import app.payload.sync.ChannelSyncPayload;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("HM")
public final class GroupMemberTask extends SocketProtocol {
  private final TimestampValue source;

  public GroupMemberTask(TimestampValue source) {
    this.source=source;
  }

  @Override
  protected Config buildPayload() {
    return ChannelSyncPayload.toPayload(source);
  }

}
