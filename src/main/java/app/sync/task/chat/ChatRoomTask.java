/*
 * Socket request tagged "USL" whose payload is built from the held TimestampHolder by the static
 * UserParams.toPayload on each buildPayload call rather than at construction.
 */
package app.sync.task.chat;

import app.media.timestamp.TimestampHolder;
import app.meta.Code;
import app.payload.user.UserParams;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("USL")
public final class ChatRoomTask extends SocketProtocol {
  private final TimestampHolder source;

  public ChatRoomTask(TimestampHolder source) {
    this.source=source;
  }

  @Override
  protected Config buildPayload() {
    return UserParams.toPayload(source);
  }

}
