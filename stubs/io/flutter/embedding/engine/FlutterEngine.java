// Stand-in for the Flutter engine (not available from a registry): the engine, under its own name;
// it is the shipped-name engine a.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine extends a {
    public DartExecutor getDartExecutor() {
        return h();
    }
}
