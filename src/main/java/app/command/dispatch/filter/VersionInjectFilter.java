package app.command.dispatch.filter;

import app.session.ObserverAdapter;
import app.session.SessionTask;
import app.settings3.Config;
import app.settings3.Settings;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.SystemUtils;

/**
 * Puts the app's version, "ver", into each outgoing payload.
 */
public final class VersionInjectFilter extends ObserverAdapter {

    @Override
    public void onMessage(ObserverCallbacks callbacks, SessionTask task, Object message) {
        if (message instanceof Config && ((Config) message).keys().hasNext()) {
            Config packet = (Config) message;
            Settings.getChildConfig(packet, packet.keys().next())
                    .put("ver", SystemUtils.getAppVersionName(ContextUtils.getAppContext()));
        }
        callbacks.proceed(task, message);
    }
}
