/*
 * Socket request tagged "PDMSGCFM". The TimedKey fixed at construction becomes the payload through
 * ReferUserParams only when buildPayload runs.
 */
package app.sync.task.user;

import app.cache.pair.TimedKey;
import app.meta.Code;
import app.payload.refer.ReferUserParams;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("PDMSGCFM")
public final class UserDataTask extends SocketProtocol {
  private final TimedKey source;

  public UserDataTask(TimedKey source) {
    this.source=source;
  }

  @Override
  protected Config buildPayload() {
    return ReferUserParams.toPayload(source);
  }

}
