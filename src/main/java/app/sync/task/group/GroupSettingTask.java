/*
 * "HM" request taking an ExpiringMessage, like GroupRemoveTask, but building its payload with
 * GroupSyncPayload. A new builder instance is created on every buildPayload call.
 */
package app.sync.task.group;

import app.model.message.media.ExpiringMessage;
import app.meta.Code;
import app.payload.sync.GroupSyncPayload;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("HM")
public final class GroupSettingTask extends SocketProtocol {
  private final ExpiringMessage source;

  public GroupSettingTask(ExpiringMessage source) {
    this.source=source;
  }

  @Override
  protected Config buildPayload() {
    return new GroupSyncPayload().toPayload(source);
  }

}
