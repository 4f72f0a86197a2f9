package app.cache.event;

import app.connection2.ConnectionHandlerBase;

/**
 * The app's registry of socket session listeners: session events go on to the session's listener
 * broadcaster, as ConnectionHandlerBase forwards them.
 */
public final class ChannelRegistry extends ConnectionHandlerBase {
}
