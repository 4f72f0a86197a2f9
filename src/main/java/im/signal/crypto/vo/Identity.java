package im.signal.crypto.vo;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.ecc.Curve;

/**
 * A row of `identities`: an identity key pair (the local one is stored under address "-1") or a
 * remote party's public identity key.
 */
public class Identity {
    private int id;
    private final String address;
    private final Integer registrationId;
    private final byte[] publicKey;
    private final byte[] privateKey;
    private final Long nextPrekeyId;
    private final long timestamp;

    public Identity(String address, Integer registrationId, byte[] publicKey, byte[] privateKey,
                    Long nextPrekeyId, long timestamp) {
        this.address = address;
        this.registrationId = registrationId;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        this.nextPrekeyId = nextPrekeyId;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public Integer getRegistrationId() {
        return registrationId;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }

    public Long getNextPrekeyId() {
        return nextPrekeyId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The local identity's key pair; a stored key that does not decode throws
     * IllegalStateException.
     */
    public IdentityKeyPair toIdentityKeyPair() {
        try {
            return new IdentityKeyPair(new IdentityKey(publicKey, 0), Curve.decodePrivatePoint(privateKey));
        } catch (InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }
}
