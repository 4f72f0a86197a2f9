/*
 * Groups maintenance calls on the Signal store. resetAll refreshes pre-keys through
 * PreKeyRefresher, two methods clear tables of the SignalDatabase singleton, and resetInBackground
 * runs the table reset on an IoController thread; the other methods run on the caller's thread.
 */
package app.signal;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.task.IoController;

import im.signal.crypto.db.SignalDatabase;

public class SignalDbMaintenance {

    public void resetAll() {
        PreKeyRefresher refresher = new PreKeyRefresher();
        refresher.refresh();
    }

    public void clearMessages() {
        SignalDatabase.Companion.getInstance(ContextUtils.getAppContext()).clearMessages();
    }

    public void clearSignalTables() {
        SignalDatabase.Companion.getInstance(ContextUtils.getAppContext()).clearKeyTables();
        SignalDatabase.Companion.getInstance(ContextUtils.getAppContext()).clearSessionTables();
    }

    public void resetInBackground() {
        IoController.getInstance().runOnBackground(() -> {
            PreKeyRefresher.Companion.resetTables();
        });
    }
}
