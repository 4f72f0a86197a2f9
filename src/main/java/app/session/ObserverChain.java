package app.session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The session's links in order. An outgoing message passes them first to last and then goes to
 * the task's handleName (the last link must have made it a String); an incoming one passes them
 * last to first and then goes to the task listener's onPayload.
 */
public final class ObserverChain {
    private final List<SessionObserver> observers = new CopyOnWriteArrayList<>();

    public void add(SessionObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public void send(SessionTask task, Object message) {
        new Step(0, 1).proceed(task, message);
    }

    public void receive(SessionTask task, Object packet) {
        new Step(observers.size() - 1, -1).onDecoded(task, packet);
    }

    private final class Step implements SessionObserver.ObserverCallbacks {
        private final int index;
        private final int direction;

        private Step(int index, int direction) {
            this.index = index;
            this.direction = direction;
        }

        @Override
        public void proceed(SessionTask task, Object message) {
            if (index >= observers.size()) {
                task.handleName((String) message);
            } else {
                observers.get(index).onMessage(new Step(index + 1, 1), task, message);
            }
        }

        @Override
        public void onDecoded(SessionTask task, Object packet) {
            if (index < 0) {
                task.getListener().onPayload(task, packet);
            } else {
                observers.get(index).onPayload(new Step(index - 1, -1), task, packet);
            }
        }
    }
}
