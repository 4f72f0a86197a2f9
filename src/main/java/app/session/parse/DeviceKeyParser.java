package app.session.parse;

import app.settings3.Config;
import app.settings3.Settings;
import app.transfer.model.Token;

/**
 * Reads the server's key, "k", from its handshake answer.
 */
public final class DeviceKeyParser {

    private DeviceKeyParser() {
    }

    public static Token parse(Config handshake) {
        return new Token(Settings.getStringOrEmpty(handshake, "k"));
    }
}
