/*
 * Supplies one shared EngineLoader that holds a FlutterLoader and a native-load flag. getInstance
 * builds it through Builder on the first call and returns that same object on every later call.
 */
package app.engine;

import io.flutter.embedding.engine.loader.FlutterLoader;

public final class EngineLoader {

    private static EngineLoader instance;

    public static EngineLoader getInstance() {
        if (instance == null) {
            instance = new EngineLoader.Builder().build();
        }
        return instance;
    }

    private boolean shouldLoadNative;
    private FlutterLoader flutterLoader;

    public final FlutterLoader getFlutterLoader() {
        return flutterLoader;
    }

    public final boolean isShouldLoadNative() {
        return shouldLoadNative;
    }

    private EngineLoader(boolean shouldLoadNative, FlutterLoader flutterLoader) {
        this.shouldLoadNative = shouldLoadNative;
        this.flutterLoader = flutterLoader;
    }

    public static final class Builder {

        /**
         * Nothing in Builder changes this field, so build always yields shouldLoadNative true.
         */
        private boolean shouldLoadNative = true;
        private FlutterLoader flutterLoader;

        private void ensureFlutterLoader() {
            if (flutterLoader == null) {
                this.flutterLoader = new FlutterLoader();
            }
        }

        public EngineLoader build() {
            // A FlutterLoader is created only when none was set, so build never passes null to the
            // constructor.
            ensureFlutterLoader();

            System.out.println("should load native is " + shouldLoadNative);
            return new EngineLoader(shouldLoadNative, flutterLoader);
        }

    }
}
