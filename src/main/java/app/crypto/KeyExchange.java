/*
 * Abstract two-step key agreement: publish a public key, then derive a shared secret from the
 * peer's key.
 */
package app.crypto;

public abstract class KeyExchange {
    public abstract byte[] computeSharedSecret(byte[] peerKey);

    public abstract byte[] generatePublicKey();
}
