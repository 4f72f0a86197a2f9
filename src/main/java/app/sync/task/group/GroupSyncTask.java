/*
 * "HM" request over a ChatHistory bounded by a start and an end time. All three are fixed at
 * construction and passed to SyncPayloadBuilder.buildSyncRequest each time buildPayload runs. The
 * bounds go through as given, with no check that the start precedes the end.
 */
package app.sync.task.group;

import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

import app.chat.timestamp.ChatHistory;
import app.payload.sync.SyncPayloadBuilder;

@Code("HM")
public final class GroupSyncTask extends SocketProtocol {
  private final ChatHistory source;
  private final long startTime;
  private final long endTime;

  public GroupSyncTask(final ChatHistory source, long startTime, long endTime) {
    this.source=source;
    this.startTime=startTime;
    this.endTime=endTime;
  }

  @Override
  protected Config buildPayload() {
    return new SyncPayloadBuilder().buildSyncRequest(source,startTime,endTime);
  }

}
