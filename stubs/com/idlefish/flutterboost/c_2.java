// Stand-in for FlutterBoost (not available from a registry), under the shipped name the app
// calls: the boost (n = instance, m = init, l = the engine). No Dart code runs: init makes an
// engine that only holds the channel messenger, and tells the lifecycle listener that it is ready,
// so that the app registers its channel handlers on it.
package com.idlefish.flutterboost;

import io.flutter.embedding.engine.FlutterEngine;

public class c_2 {
    public interface b_2 extends FlutterBoost.BoostLifecycleListener {
    }

    public static final class c_3 {
        public static final int b = FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED;
    }

    private static final c_2 INSTANCE = new c_2();
    private f_2 platform;
    private FlutterEngine engine;

    public static c_2 n() {
        return INSTANCE;
    }

    public void m(f_2 platform) {
        this.platform = platform;
        if (engine == null) {
            engine = new FlutterEngine();
            if (platform.lifecycleListener != null) {
                platform.lifecycleListener.a();
            }
        }
    }

    public FlutterEngine l() {
        return engine;
    }

    public f_2 platform() {
        return platform;
    }
}
