package im.signal.crypto.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The signal protocol store (schema in SignalDatabase_Impl): one instance per process, reached
 * through getInstance (also as Companion.getInstance).
 */
public abstract class SignalDatabase extends RoomDatabase {

    public static final Companion Companion = new Companion();

    private static volatile SignalDatabase instance;

    public abstract IdentityDao getIdentityDao();

    public abstract PreKeyDao getPreKeyDao();

    public abstract SessionDao getSessionDao();

    public abstract SignedPreKeyDao getSignedPreKeyDao();

    public abstract SenderKeyDao getSenderKeyDao();

    public static SignalDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (SignalDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), SignalDatabase.class, "signal.db")
                            .build();
                }
            }
        }
        return instance;
    }

    /** Opens the database now, so the first store call does not wait for it. */
    public void warmUp() {
        getOpenHelper().getWritableDatabase();
    }

    /** Empties the ratchet sender-key states kept per message. */
    public void clearMessages() {
        deleteAll("ratchet_sender_keys");
    }

    /**
     * Empties the group sender keys, which each start drops (ShanliaoApplication); the own identity
     * and pre keys stay, or nothing sent to this device could be read after a restart.
     */
    public void clearKeyTables() {
        deleteAll("sender_keys");
    }

    /**
     * Empties the group sender-key ratchet states, dropped with the sender keys at each start; the
     * sessions with other users stay.
     */
    public void clearSessionTables() {
        deleteAll("ratchet_sender_keys");
    }

    private void deleteAll(String... tables) {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (String table : tables) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public SignalDatabase getInstance(Context context) {
            return SignalDatabase.getInstance(context);
        }
    }
}
