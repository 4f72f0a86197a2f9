package app.signal.identity;

import android.content.Context;

import app.data.crypto.entity.PreKeyRow;
import app.data.crypto.entity.SignedPreKeyRow;
import app.signal2.RegistrationIdProvider;
import im.signal.crypto.db.SignalDatabase;
import im.signal.crypto.vo.Identity;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.InvalidKeyIdException;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.SessionRecord;
import org.whispersystems.libsignal.state.SignalProtocolStore;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The signal protocol's stores (identities, pre keys, signed pre keys, sessions) over the signal
 * database. A remote identity is trusted on first use and until it changes.
 */
public final class ProtocolStore implements SignalProtocolStore {
    private final Context context;
    private final SignalDatabase database;

    public ProtocolStore(Context context) {
        this.context = context;
        this.database = SignalDatabase.getInstance(context);
    }

    @Override
    public IdentityKeyPair getIdentityKeyPair() {
        return database.getIdentityDao().findFirst().toIdentityKeyPair();
    }

    @Override
    public int getLocalRegistrationId() {
        return RegistrationIdProvider.getRegistrationId(context);
    }

    /**
     * True when another key was stored for the address before.
     */
    @Override
    public boolean saveIdentity(SignalProtocolAddress address, IdentityKey identityKey) {
        Identity stored = database.getIdentityDao().findByAddress(address.getName());
        if (stored != null && Arrays.equals(stored.getPublicKey(), identityKey.serialize())) {
            return false;
        }
        database.getIdentityDao().insert(new Identity(address.getName(), null, identityKey.serialize(), null, null, System.currentTimeMillis()));
        return stored != null;
    }

    @Override
    public boolean isTrustedIdentity(SignalProtocolAddress address, IdentityKey identityKey, Direction direction) {
        Identity stored = database.getIdentityDao().findByAddress(address.getName());
        return stored == null || Arrays.equals(stored.getPublicKey(), identityKey.serialize());
    }

    @Override
    public IdentityKey getIdentity(SignalProtocolAddress address) {
        Identity stored = database.getIdentityDao().findByAddress(address.getName());
        if (stored == null) {
            return null;
        }
        try {
            return new IdentityKey(stored.getPublicKey(), 0);
        } catch (InvalidKeyException e) {
            return null;
        }
    }

    /**
     * Forgets the address's identity, so the next one is trusted again.
     */
    public void removeIdentity(SignalProtocolAddress address) {
        database.getIdentityDao().deleteByAddress(address.getName());
    }

    @Override
    public PreKeyRecord loadPreKey(int preKeyId) throws InvalidKeyIdException {
        PreKeyRow row = database.getPreKeyDao().getPreKey(preKeyId);
        if (row == null) {
            throw new InvalidKeyIdException("No pre key " + preKeyId);
        }
        try {
            return new PreKeyRecord(row.getRecord());
        } catch (IOException e) {
            throw new InvalidKeyIdException(e);
        }
    }

    @Override
    public void storePreKey(int preKeyId, PreKeyRecord record) {
        database.getPreKeyDao().insert(new PreKeyRow(preKeyId, record.serialize()));
    }

    @Override
    public boolean containsPreKey(int preKeyId) {
        return database.getPreKeyDao().getPreKey(preKeyId) != null;
    }

    @Override
    public void removePreKey(int preKeyId) {
        database.getPreKeyDao().deletePreKey(preKeyId);
    }

    @Override
    public SignedPreKeyRecord loadSignedPreKey(int signedPreKeyId) throws InvalidKeyIdException {
        SignedPreKeyRow row = database.getSignedPreKeyDao().getSignedPreKey(signedPreKeyId);
        if (row == null) {
            throw new InvalidKeyIdException("No signed pre key " + signedPreKeyId);
        }
        try {
            return new SignedPreKeyRecord(row.getRecord());
        } catch (IOException e) {
            throw new InvalidKeyIdException(e);
        }
    }

    @Override
    public List<SignedPreKeyRecord> loadSignedPreKeys() {
        List<SignedPreKeyRecord> records = new ArrayList<>();
        for (SignedPreKeyRow row : database.getSignedPreKeyDao().getSignedPreKeys()) {
            try {
                records.add(new SignedPreKeyRecord(row.getRecord()));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        return records;
    }

    @Override
    public void storeSignedPreKey(int signedPreKeyId, SignedPreKeyRecord record) {
        database.getSignedPreKeyDao().insert(new SignedPreKeyRow(signedPreKeyId, record.serialize(), System.currentTimeMillis()));
    }

    @Override
    public boolean containsSignedPreKey(int signedPreKeyId) {
        return database.getSignedPreKeyDao().getSignedPreKey(signedPreKeyId) != null;
    }

    @Override
    public void removeSignedPreKey(int signedPreKeyId) {
        database.getSignedPreKeyDao().deleteSignedPreKey(signedPreKeyId);
    }

    /**
     * A new, empty session when none is stored for the address.
     */
    @Override
    public SessionRecord loadSession(SignalProtocolAddress address) {
        app.data.crypto.entity.SessionRecord row = database.getSessionDao().getSession(address.getName(), address.getDeviceId());
        if (row == null) {
            return new SessionRecord();
        }
        try {
            return new SessionRecord(row.getRecord());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public List<Integer> getSubDeviceSessions(String name) {
        return database.getSessionDao().getSubDevices(name);
    }

    @Override
    public void storeSession(SignalProtocolAddress address, SessionRecord record) {
        database.getSessionDao().insert(new app.data.crypto.entity.SessionRecord(address.getName(), address.getDeviceId(), record.serialize(), System.currentTimeMillis()));
    }

    @Override
    public boolean containsSession(SignalProtocolAddress address) {
        app.data.crypto.entity.SessionRecord row = database.getSessionDao().getSession(address.getName(), address.getDeviceId());
        return row != null && loadSession(address).getSessionState().hasSenderChain();
    }

    @Override
    public void deleteSession(SignalProtocolAddress address) {
        app.data.crypto.entity.SessionRecord row = database.getSessionDao().getSession(address.getName(), address.getDeviceId());
        if (row != null) {
            database.getSessionDao().delete(row);
        }
    }

    @Override
    public void deleteAllSessions(String name) {
        for (app.data.crypto.entity.SessionRecord row : database.getSessionDao().getSessions(name)) {
            database.getSessionDao().delete(row);
        }
    }
}
