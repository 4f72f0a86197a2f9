/*
 * "HM" request that turns an ExpiringMessage into a payload with a fresh PrivateSyncPayload per
 * buildPayload call. GroupSettingTask takes the same source type with a different builder.
 */
package app.sync.task.group;

import app.model.message.media.ExpiringMessage;
import app.meta.Code;
import app.payload.sync.PrivateSyncPayload;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("HM")
public final class GroupRemoveTask extends SocketProtocol {
  private final ExpiringMessage source;

  public GroupRemoveTask(ExpiringMessage source) {
    this.source=source;
  }

  @Override
  protected Config buildPayload() {
    return new PrivateSyncPayload().toPayload(source);
  }

}
