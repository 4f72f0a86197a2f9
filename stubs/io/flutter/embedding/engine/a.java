// Stand-in for the Flutter engine (not available from a registry), under the shipped name the app
// calls: the engine (h = getDartExecutor). It runs no Dart code; it holds the messenger.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class a {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor h() {
        return dartExecutor;
    }
}
