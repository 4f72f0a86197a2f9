/*
 * A socket event listener that also implements ChainListener, accepts further listeners and
 * exposes the channel configuration.
 */
package app.event.registry;

import app.event.listener.SocketEventListener;
import app.net.codec.ChannelConfig;
import app.session.ChainListener;

/**
 * Socket Event ListenerRegistry.
 */
public interface ListenerRegistry extends SocketEventListener, ChainListener {

  void addListener(SocketEventListener listener);

  ChannelConfig getChannelConfig();
}
