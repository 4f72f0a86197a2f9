package app.command.dispatch.handler;

import app.chat.type.ResultCode;
import app.event.dispatch.SocketEventDispatcher;
import app.meta.Tag;
import app.session.sign.NonceSigner;
import app.settings3.Config;
import app.settings3.Settings;

/**
 * The server's answer to AUTH: "r" 0 signs the session in, with the server's time "ct"; any other
 * code is the reason it did not.
 */
@Tag("AUTH")
public final class AuthCommandHandler extends CommandHandler {

    @Override
    protected void handle(Config data) {
        int code = Settings.getIntOrNegativeOne(data, "r");
        if (code == 0) {
            NonceSigner.getInstance().setAuthenticated(true);
            SocketEventDispatcher.getInstance().notifySocketAuthSuccess(Settings.getLong(data, "ct"));
            // The signed-in answer is the inbound authentication packet AuthEventHub waits for to
            // fetch the system config; the hub reads nothing of it.
            SocketEventDispatcher.getInstance().notifySocketInboundAuthenticationPacketReceived(null);
        } else {
            NonceSigner.getInstance().setAuthenticated(false);
            SocketEventDispatcher.getInstance().notifySocketAuthError(ResultCode.from(code));
        }
    }
}
