// Stand-in for FlutterBoost (not available from a registry): the boost (instance, init,
// engineProvider = the engine) and its nested config types, under their own names. No Dart
// code runs: init makes an engine that only holds the channel messenger, and tells the lifecycle
// listener that it is ready (onEngineCreated), so that the app registers its channel handlers on
// it.
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    public interface BoostLifecycleListener {
        void onEngineCreated();

        void onEngineDestroy();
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

    private static final FlutterBoost INSTANCE = new FlutterBoost();
    private FlutterEngine engine;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void init(Platform platform) {
        if (engine == null) {
            engine = new FlutterEngine();
            if (platform.lifecycleListener != null) {
                platform.lifecycleListener.onEngineCreated();
            }
        }
    }

    public FlutterEngine engineProvider() {
        return engine;
    }
}
