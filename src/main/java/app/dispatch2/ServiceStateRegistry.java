/*
 * Process-wide registry that sends service and app state changes to ServiceStateListener instances
 * held in a concurrent queue. Each notify method wraps one listener call in a visitor and hands it
 * to dispatch. dispatch visits listeners in insertion order and logs, rather than rethrows, any
 * exception, so one failing listener does not stop the rest. notifyDestroy delivers
 * onAppBackground and notifyPause delivers onAppForeground.
 */
package app.dispatch2;

import app.listener4.ServiceStateListener;
import app.log.AsyncLog;
import app.util.collect.Visitor;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ServiceStateRegistry {

    private final ConcurrentLinkedQueue<ServiceStateListener> listeners = new ConcurrentLinkedQueue<>();

    private void dispatch(final Visitor<ServiceStateListener> registry) {
        final Iterator<ServiceStateListener> iterator = listeners.iterator();

        while (iterator.hasNext()) {
            try {
                final ServiceStateListener listener = iterator.next();

                if (listener != null) {
                    registry.visit(listener);
                }
            } catch (final Exception e) {
                AsyncLog.exception(e);
            }
        }
    }

    public static ServiceStateRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public void notifyDestroy() {
        dispatch(ServiceStateListener::onAppBackground);
    }

    public void notifyPause() {
        dispatch(ServiceStateListener::onAppForeground);
    }

    public void notifyMessage(final String message) {
        dispatch(registrator -> registrator.onMessage(message));
    }

    public void notifyStop() {
        dispatch(ServiceStateListener::onServiceStop);
    }

    public void notifyData(final Object data) {
        dispatch(registrator -> registrator.onData(data));
    }

    public void notifyResume() {
        dispatch(ServiceStateListener::onServiceResume);
    }

    public void addListener(final ServiceStateListener listener) {
        if (listener != null) {
            // Locking the queue makes the contains check and the add one step against other
            // addListener calls, so concurrent adds of the same listener store it only once.
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    public void removeListener(final ServiceStateListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private ServiceStateRegistry() {

    }

    /**
     * The holder class is initialised on the first getInstance call, so JVM class initialisation
     * creates the singleton lazily and exactly once.
     */
    private static class Holder {

        public static final ServiceStateRegistry INSTANCE = new ServiceStateRegistry();
    }
}
