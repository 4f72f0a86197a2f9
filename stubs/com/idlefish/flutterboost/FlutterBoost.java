// Stand-in for FlutterBoost (not available from a registry): its nested config types, under
// their own names (the boost itself is c_2, under its shipped name). BoostLifecycleListener's
// methods carry the shipped names the app overrides: a = the engine is ready, b = the engine is
// gone.
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.interfaces.INativeRouter;

public class FlutterBoost {
    public interface BoostLifecycleListener {
        void a();

        void b();
    }

    public static class ConfigBuilder {
        public static final int IMMEDIATELY = 0;
        public static final int ANY_ACTIVITY_CREATED = 1;

        protected final Application application;
        protected final INativeRouter router;

        public ConfigBuilder(Application application, INativeRouter router) {
            this.application = application;
            this.router = router;
        }
    }
}
