/*
 * "VIBREQ" request that converts the held PrivateVibrateUser with MessageEventParams on each
 * buildPayload call. VibeRequestTask sends the same code from a GroupVibrateOwner.
 */
package app.sync.task.vibe;

import app.meta.Code;
import app.payload.event.MessageEventParams;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

import app.chat.vibrate.PrivateVibrateUser;

@Code("VIBREQ")
public final class VibeRequestDataTask extends SocketProtocol {
  private final PrivateVibrateUser source;

  public VibeRequestDataTask(PrivateVibrateUser source) {
    this.source=source;
  }

  @Override
  protected Config buildPayload() {
    return MessageEventParams.toPayload(source);
  }

}
