/*
 * Bundles what a socket channel needs: login, logout, sync, push and heartbeat session observers,
 * the codec provider and the socket protocol.
 */
package app.net.codec;

import app.net.protocol.socket.SocketProtocol;
import app.session.SessionObserver;

public interface ChannelConfig {

  SessionObserver getLoginRequest();

  SessionObserver getLogoutRequest();

  SessionObserver getSyncRequest();

  SessionObserver getPushRequest();

  SessionObserver getHeartbeatRequest();

  CodecProvider getCodecProvider();

  SocketProtocol getSocketProtocol();
}
