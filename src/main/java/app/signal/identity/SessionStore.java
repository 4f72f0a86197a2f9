package app.signal.identity;

import android.content.Context;

import app.data.crypto.entity.SessionRecord;
import im.signal.crypto.db.SignalDatabase;

import org.whispersystems.libsignal.SignalProtocolAddress;

/**
 * Removes a stored session with one device of a user.
 */
public final class SessionStore {
    private final SignalDatabase database;

    public SessionStore(Context context) {
        this.database = SignalDatabase.getInstance(context);
    }

    public void removeSession(SignalProtocolAddress address) {
        SessionRecord row = database.getSessionDao().getSession(address.getName(), address.getDeviceId());
        if (row != null) {
            database.getSessionDao().delete(row);
        }
    }
}
