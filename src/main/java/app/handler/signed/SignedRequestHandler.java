/*
 * Intercepts session messages to add signing fields to their Config before passing them on.
 * onMessage hands each message to process, which tries addSignatures, logs any exception and then
 * always calls proceed. A failure, including a non-Config message failing the cast, leaves the
 * message unsigned but still delivered. addSignatures edits the nested config in place.
 */
package app.handler.signed;

import app.factory.ComponentAccess;
import app.locator.ServiceLocator;
import app.log.AsyncLog;
import app.session.ObserverAdapter;
import app.session.SessionObserver;
import app.session.SessionTask;
import app.settings3.Config;
import app.settings3.Settings;

import com.google.common.base.Strings;

public final class SignedRequestHandler extends ObserverAdapter {
    private void process(SessionObserver.ObserverCallbacks observerCallbacks, SessionTask sessionTask, Object obj) {
        try {
            addSignatures((Config) obj);
        } catch (Exception exception) {
            AsyncLog.exception(exception);
        } finally {
            observerCallbacks.proceed(sessionTask, obj);
        }
    }

    private void addSignatures(Config dict) {
        // Only the child stored under the first key is read and modified.
        Config dict2 = Settings.getChildConfig(dict, dict.keys().next());
        long mst = Settings.getLong(dict2, "mstuid");
        long mson = Settings.getLong(dict2, "msuid");
        String subtitleOf;
        // A value of -1 marks an absent id. The signature is also skipped when the lookup returns
        // null or an empty string.
        if (mst != -1 && !Strings.isNullOrEmpty(
                subtitleOf = ComponentAccess.getFeatureFlags().getSubtitleOf(mst))) {
            dict2.put("mstusig", subtitleOf);
        }
        // msusig takes the scheduler label; mson only decides whether it is written.
        if (mson != -1 && !Strings.isNullOrEmpty(
                subtitleOf = ComponentAccess.getScheduler().getLabel())) {
            dict2.put("msusig", subtitleOf);
        }
        // lantp and dev are written on every call, whichever signatures were added above.
        dict2.put("lantp", String.valueOf(ServiceLocator.getSessionState().getCacheType().getValue()));
        dict2.put("dev", ServiceLocator.getSessionState().getPlatformValue());
    }

    @Override
    public void onMessage(SessionObserver.ObserverCallbacks callbacks, SessionTask task, Object data) {
        process(callbacks, task,  data);
    }
}
