/*
 * "VIBRES" request built from a PrivateVibrate via ReferParams on each buildPayload call.
 * VibeResponseTask uses the same code with a GroupVibrate source.
 */
package app.sync.task.vibe;

import app.chat.vibrate.PrivateVibrate;
import app.meta.Code;
import app.payload.event.ReferParams;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("VIBRES")
public final class VibeResponseDataTask extends SocketProtocol {
  private final PrivateVibrate source;

  public VibeResponseDataTask(PrivateVibrate source) {
    this.source=source;
  }

  @Override
  protected Config buildPayload() {
    return ReferParams.toPayload(source);
  }

}
