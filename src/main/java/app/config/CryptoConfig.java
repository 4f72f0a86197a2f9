package app.config;

import app.crypto.DhKeyExchange;
import app.crypto.KeyExchange;

/**
 * Whether the socket encrypts its traffic after a Diffie-Hellman key exchange with the server.
 * Off: the server this build talks to (the local stand-in) takes part in no key exchange.
 */
public final class CryptoConfig {

    public static boolean enabled = false;

    private static final CryptoConfig INSTANCE = new CryptoConfig();

    private CryptoConfig() {
    }

    public static CryptoConfig getInstance() {
        return INSTANCE;
    }

    /**
     * A fresh key pair for one handshake.
     */
    public KeyExchange createKeyExchange() {
        return new DhKeyExchange();
    }
}
