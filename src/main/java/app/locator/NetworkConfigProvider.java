/*
 * Static accessor that returns the logger from AppConfig's current component provider and looks it
 * up again on every getConfig call.
 */
package app.locator;

import app.cache.base2.BaseLogger;
import app.config4.AppConfig;
import app.config4.ComponentProvider;

public final class NetworkConfigProvider {

    public static BaseLogger getConfig() {
        return getConfigComponent().getLogger();
    }

    private static ComponentProvider getConfigComponent() {
        return AppConfig.getInstance().getComponentProvider();
    }
}
