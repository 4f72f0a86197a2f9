/*
 * Singleton socket listener that, when a connection is reported, disables the feature flag and
 * then tells the service state registry to stop.
 */
package app.chat.core;

import app.config2.FeatureFlag;
import app.dispatch2.ServiceStateRegistry;
import app.event.listener.NoopSocketListener;

public final class StartupManager extends NoopSocketListener {

    private StartupManager() {
    }

    public static StartupManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onConnected() {

        FeatureFlag.disable();
        ServiceStateRegistry.getInstance().notifyStop();
    }

    /**
     * Holder class defers building the instance until getInstance first runs.
     */
    private static class InstanceHolder {
        public static final StartupManager instance = new StartupManager();
    }
}
