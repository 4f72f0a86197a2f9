/*
 * Runs a one-step data upgrade and tells listeners when it ends. needsUpgrade compares a version
 * read from AppPreferences with the fixed target 12. checkUpgrade does not consult it; it flushes
 * reported events and, once PresenceManager is ready, starts the upgrade. The upgrade posts a task
 * that flushes PresenceManager and then messages a main-looper handler. That handler calls
 * finishUpgrade, which saves version 12, clears the cached version and the flag, and notifies
 * listeners through ExecutorHolder.
 */
package app.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.cache.thread2.TaskQueueManager;
import app.device.event.DeviceEvent;
import app.event.EventReporter;
import app.facade.PresenceManager;
import app.task.executor.ExecutorHolder;
import com.lanvevo.android.cache.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class UpgradeManager {

    public interface UpgradeListener {
        public abstract void onUpgradeFinished();
    }

    private boolean upgrading = false;

    private int dbVersion = -1;

    /**
     * addListener and removeListener replace this list rather than change it in place, so the
     * notify loop keeps iterating its own snapshot while listeners are added or removed.
     */
    private static List<UpgradeListener> listeners = new ArrayList<UpgradeListener>();

    private static class SingletonHolder {
        public static final UpgradeManager instance = new UpgradeManager();
    }

    public static UpgradeManager getInstance() {
        return SingletonHolder.instance;
    }

    private void notifyUpgradeFinished() {
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                for (UpgradeListener listener : listeners) {
                    if (listener != null) {
                        listener.onUpgradeFinished();
                    }
                }
            }
        });
    }

    private void saveDbVersion() {
        AppPreferences.saveVersionCode(targetDbVersion());
    }

    private int targetDbVersion() {
        return 12;
    }

    private Handler handler;

    private void startUpgrade() {
        // The flag stays set until finishUpgrade runs, so repeated calls while an upgrade is
        // running start nothing.
        if (upgrading) {
            return;
        }
        upgrading = true;
        // finishUpgrade runs on the main thread: checkUpgrade is called from a background thread
        // without a Looper, and the listeners (SplashActivity) update the UI.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                finishUpgrade();
            }
        };
        TaskQueueManager.getInstance().postJavaBehind(new Runnable() {
            @Override
            public void run() {
                PresenceManager.getInstance().flush();
                handler.sendMessage(new Message());
            }
        });
    }

    public void addListener(UpgradeListener listener) {
        if (listener == null) {
            return;
        }
        // A listener that is already present, compared by identity, leaves the list unchanged.
        List<UpgradeListener> target = new ArrayList<UpgradeListener>();
        for (UpgradeListener existing : listeners) {
            if (existing == listener) {
                return;
            }
            target.add(existing);
        }
        target.add(listener);
        listeners = target;
    }

    public String getUpgradeMessage() {
        if (upgrading) {
            return "数据升级中...";
        }
        return "升级中...";
    }

    public boolean needsUpgrade() {
        // -1 marks the cached value as unread; finishUpgrade resets it so that the next call reads
        // the saved 12 again.
        if (dbVersion == -1) {
            dbVersion = AppPreferences.getVersionCode();
        }
        // A stored 0 means no upgrade; for example, a stored 10 gives true and a stored 12 gives
        // false.
        return dbVersion != 0 && dbVersion < targetDbVersion();
    }

    public boolean isUpgrading() {
        return this.upgrading;
    }

    public void finishUpgrade() {
        // The version is saved before the flag clears and listeners run, so needsUpgrade already
        // returns false by the time they are told.
        saveDbVersion();
        dbVersion = -1;
        upgrading = false;
        notifyUpgradeFinished();
    }

    public void reportEvent(DeviceEvent event) {
        EventReporter.report(event);
    }

    public void removeListener(UpgradeListener listener) {
        List<UpgradeListener> target = new ArrayList<UpgradeListener>();
        for (UpgradeListener existing : listeners) {
            if (existing != listener) {
                target.add(existing);
            }
        }
        listeners = target;
    }

    public void checkUpgrade() {
        EventReporter.flushEvents();
        if (!PresenceManager.getInstance().isReady()) {
            return;
        }
        startUpgrade();
    }

}
