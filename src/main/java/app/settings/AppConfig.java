/*
 * Singleton host selector whose only customisation is a fixed path string returned from getPath().
 */
package app.settings;

import app.transfer.model.HostSelector;

public final class AppConfig extends HostSelector {

    public static AppConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AppConfig() {
    }

    @Override
    protected String getPath() {
        return "p001";
    }

    private static class InstanceHolder {
        private static final AppConfig INSTANCE = new AppConfig();
    }
}
