// Stand-in for the Flutter engine (not available from a registry): the view a Dart page renders
// into. Only its render modes are used.
package io.flutter.embedding.android;

public class FlutterView {
    public enum RenderMode { surface, texture, image }
}
