package app.command.dispatch.filter;

import app.session.ObserverAdapter;
import app.session.SessionTask;
import app.settings3.Config;
import app.settings3.Settings;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Numbers the outgoing messages: each payload gets the next "msqid".
 */
public final class MsqidFilter extends ObserverAdapter {
    private final AtomicLong sequence = new AtomicLong();

    @Override
    public void onMessage(ObserverCallbacks callbacks, SessionTask task, Object message) {
        if (message instanceof Config && ((Config) message).keys().hasNext()) {
            Config packet = (Config) message;
            Settings.getChildConfig(packet, packet.keys().next()).put("msqid", sequence.incrementAndGet());
        }
        callbacks.proceed(task, message);
    }
}
