/*
 * Process-wide singleton that forwards each call to a ServiceDelegate set from outside. Until one
 * is set, calls do nothing, getInfo returns null and isReady falls back to the log flag in
 * AppPreferences.
 */
package app.cache;

import app.cache.task.SendBoxPresenter;
import app.config2.NetworkType;
import com.lanvevo.android.cache.AppPreferences;

public class ServiceHolder {

    private ServiceDelegate delegate;

    public interface ServiceDelegate {
        public void setCallback(ServiceCallback callback);

        public void reset();

        public void post(Runnable r);

        public SendBoxPresenter getInfo();

        public boolean isReady();
    }

    public interface ServiceCallback {
        public void onResult(NetworkType network);
    }

    /**
     * The nested holder class defers creating the instance until getInstance first runs, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        public static final ServiceHolder instance = new ServiceHolder();
    }

    public static ServiceHolder getInstance() {
        return SingletonHolder.instance;
    }

    public void setCallback(ServiceCallback callback) {
        if (delegate != null) {
            delegate.setCallback(callback);
        }
    }

    public void reset() {
        if (delegate != null) {
            delegate.reset();
        }
    }

    public void post(Runnable r) {
        if (delegate != null) {
            delegate.post(r);
        }
    }

    public SendBoxPresenter getInfo() {
        if (delegate != null) {
            return delegate.getInfo();
        }
        return null;
    }

    public boolean isReady() {
        if (delegate != null) {
            return delegate.isReady();
        }
        return AppPreferences.isLogEnabled();
    }

    public void setDelegate(ServiceDelegate delegate) {
        // Null is ignored, so once a delegate is set it can be replaced but never cleared.
        if (delegate != null) {
            this.delegate = delegate;
        }
    }

}
