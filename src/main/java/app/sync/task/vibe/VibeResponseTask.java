/*
 * "VIBRES" request that converts its GroupVibrate through VibrationParams when buildPayload is
 * called. It shares its code with VibeResponseDataTask, which starts from a PrivateVibrate.
 */
package app.sync.task.vibe;

import app.chat.vibrate.GroupVibrate;
import app.meta.Code;
import app.payload.event.VibrationParams;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("VIBRES")
public final class VibeResponseTask extends SocketProtocol {
  private final GroupVibrate source;

  public VibeResponseTask(GroupVibrate source) {
    this.source=source;
  }

  @Override
  protected Config buildPayload() {
    return VibrationParams.toPayload(source);
  }

}
