package app.command.dispatch.payload;

import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.settings3.FileUtils;
import app.state.SessionState;
import app.state.SettingsStore;

/**
 * Signs the socket session in: the user's id and the token the sign-in gave. It is the first
 * message on every connection; nothing else is sent before the server accepts it.
 */
@Code("AUTH")
public final class AuthPayload extends SocketProtocol {

    @Override
    protected Config buildPayload() {
        FileUtils payload = new FileUtils();
        payload.putLong("msuid", SettingsStore.getInstance().getUserId());
        payload.putString("tk", SessionState.getInstance().getToken());
        return payload.build();
    }
}
