// Stand-in for the Flutter engine (not available from a registry), under the shipped name the app
// calls: the standard message codec (a = its instance).
package e.a.d.a;

import io.flutter.plugin.common.StandardMessageCodec;

public class s extends StandardMessageCodec {
    public static final s a = new s();
}
