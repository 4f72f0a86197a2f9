/*
 * Socket request tagged "US". It stores the Count at construction and converts it with a new
 * ReferIdParams each time buildPayload is called, so the payload is built on demand rather than up
 * front.
 */
package app.sync.task.chat;

import app.chat.count.Count;
import app.meta.Code;
import app.payload.user.ReferIdParams;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("US")
public final class ChatDataTask extends SocketProtocol {
  private final Count source;

  public ChatDataTask(Count source) {
    this.source=source;
  }

  @Override
  protected Config buildPayload() {
    return new ReferIdParams().toPayload(source);
  }

}
