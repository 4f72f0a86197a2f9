package app.session;

/**
 * One link of the session's chain (ObserverChain). Outgoing messages pass the links in order,
 * incoming ones in reverse; each link hands the message on through the callbacks, changed or not,
 * or stops it by not handing it on.
 */
public interface SessionObserver {

    void onMessage(ObserverCallbacks callbacks, SessionTask task, Object message);

    void onPayload(ObserverCallbacks callbacks, SessionTask task, Object packet);

    /**
     * Hands a message to the next link.
     */
    interface ObserverCallbacks {

        /**
         * An outgoing message goes on towards the connection.
         */
        void proceed(SessionTask task, Object message);

        /**
         * An incoming message goes on towards the handlers.
         */
        void onDecoded(SessionTask task, Object packet);
    }
}
