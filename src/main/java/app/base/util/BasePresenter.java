/*
 * Base for presenters that hold a view and share one static Guava EventBus across every instance.
 * The constructor stores the view as transformed by the ServiceLocator's Transformer and then
 * registers on the bus. destroy unregisters only once, guarded by a flag, while resume and pause
 * only toggle active.
 */
package app.base.util;

import app.chat.presenter.Transformer;
import com.google.common.eventbus.EventBus;

public abstract class BasePresenter<ViewType> {
    protected static EventBus eventBus = new EventBus();

    private ViewType view;
    protected boolean active;
    private boolean destroyed = false;

    public BasePresenter(ViewType view) {
        // Needs ServiceLocator.setSdk to have run first; getSdk throws NullPointerException while
        // it is unset.
        Transformer provider = ServiceLocator.getInstance().getSdk();
        this.view = (ViewType) provider.transform(view);
        eventBus.register(this);
    }

    protected ViewType getView() {
        return view;
    }

    protected boolean hasView() {
        return view != null;
    }

    protected void postEvent(Object event) {
        eventBus.post(event);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onCreate() {
    }

    public void resume() {
        active = true;
    }

    public void pause() {
        active = false;
    }

    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            eventBus.unregister(this);
        }
    }

}
