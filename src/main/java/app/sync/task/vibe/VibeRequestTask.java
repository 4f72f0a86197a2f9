/*
 * "VIBREQ" request whose payload comes from the held GroupVibrateOwner through ChatMessageParams.
 * It shares its code with VibeRequestDataTask, which uses a PrivateVibrateUser source.
 */
package app.sync.task.vibe;

import app.chat.vibrate.GroupVibrateOwner;
import app.meta.Code;
import app.payload.event.ChatMessageParams;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("VIBREQ")
public final class VibeRequestTask extends SocketProtocol {
  private final GroupVibrateOwner source;

  public VibeRequestTask(GroupVibrateOwner source) {
    this.source=source;
  }

  @Override
  protected Config buildPayload() {
    return ChatMessageParams.toPayload(source);
  }

}
