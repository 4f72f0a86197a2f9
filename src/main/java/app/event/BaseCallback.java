package app.event;

import app.callback.CallbackBase;

public abstract class BaseCallback extends CallbackBase {
    /**
     * Every concrete subclass must handle updates keyed by a long id along with an event string.
     */
    public abstract void onUpdate(long id, String event);
}
