// Stand-in for the Flutter engine (not available from a registry): loads the engine's native
// library, which is not there; nothing is loaded.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
}
