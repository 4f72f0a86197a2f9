/*
 * Holds the two protocol stores for the whole process. The JVM creates the SignalManager instance
 * once, when InstanceHolder is first initialized, and each store is built from the app context on
 * the first call to its getter.
 */
package app.signal;

import com.lanvevo.android.cache.ContextUtils;

import app.signal.identity.ProtocolStore;
import app.signal2.SignalProtocol;

public class SignalManager {
    private ProtocolStore identityStore;
    private SignalProtocol sessionStore;

    public static SignalManager getInstance() {
        return InstanceHolder.instance;
    }

    public SignalProtocol getSessionStore() {
        if (sessionStore == null) {
            sessionStore = new SignalProtocol(ContextUtils.getAppContext());
        }
        return sessionStore;
    }

    public ProtocolStore getIdentityStore() {
        if (identityStore == null) {
            identityStore = new ProtocolStore(ContextUtils.getAppContext());
        }
        return identityStore;
    }

    private SignalManager() {}

    private static class InstanceHolder {
        private static final SignalManager instance = new SignalManager();
    }
}
