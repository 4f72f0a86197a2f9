/*
 * "UVD" request built from a Nickname via ConversationOverParams. Unlike the other tasks here the
 * class is not final, so a subclass can override buildPayload.
 */
package app.sync.task.user;

import app.chat.nickname.Nickname;
import app.meta.Code;
import app.payload.refer.ConversationOverParams;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("UVD")
public class UserInfoTask extends SocketProtocol {
  private final Nickname source;

  public UserInfoTask(Nickname source) {
    this.source=source;
  }

  @Override
  protected Config buildPayload() {
    return ConversationOverParams.toPayload(source);
  }

}
