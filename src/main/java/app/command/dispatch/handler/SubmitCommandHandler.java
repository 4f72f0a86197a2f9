package app.command.dispatch.handler;

import app.event.dispatch.SocketEventDispatcher;
import app.media.link.LinkToken;
import app.session.parse.DeviceKeyParser;
import app.settings3.Config;

/**
 * The server's half of the encrypted connection's handshake, when it reaches the session: its key
 * goes to the listeners.
 */
public abstract class SubmitCommandHandler extends CommandHandler {

    @Override
    protected void handle(Config data) {
        SocketEventDispatcher.getInstance().notifyHandShake(new LinkToken(DeviceKeyParser.parse(data).getValue()));
    }
}
