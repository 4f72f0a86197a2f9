package app.signal.identity;

import android.content.Context;

import app.data.crypto.entity.PreKeyRow;
import app.data.crypto.entity.SignedPreKeyRow;
import im.signal.crypto.db.SignalDatabase;

import org.whispersystems.libsignal.state.SignedPreKeyRecord;

import java.util.List;

/**
 * Writes newly generated pre keys into the signal database.
 */
public final class PreKeyStore {
    private final SignalDatabase database;

    public PreKeyStore(Context context) {
        this.database = SignalDatabase.getInstance(context);
    }

    public void storePreKeys(List<PreKeyRow> preKeys) {
        database.getPreKeyDao().insertAll(preKeys);
    }

    public void storeSignedPreKey(int signedPreKeyId, SignedPreKeyRecord record) {
        database.getSignedPreKeyDao().insert(new SignedPreKeyRow(signedPreKeyId, record.serialize(), System.currentTimeMillis()));
    }
}
