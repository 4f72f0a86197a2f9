/*
 * Eager singleton that stores the current AppComponent; each set first registers the component
 * with AppConfig as its component provider.
 */
package app.config3;

import app.config4.AppConfig;

public final class SessionHolder {
    private static final SessionHolder instance = new SessionHolder();
    private AppComponent session;

    private SessionHolder() {
    }

    public static SessionHolder getInstance() {
        return instance;
    }

    /**
     * Returns null until setSession has been called.
     */
    public AppComponent getSession() {
        return this.session;
    }

    public void setSession(AppComponent session) {
        AppConfig.getInstance().setComponentProvider(session);
        this.session = session;
    }
}
