// Stand-in for the Flutter engine (not available from a registry), under the shipped name the app
// calls: the method channel.
package e.a.d.a;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class k extends MethodChannel {
    public k(BinaryMessenger messenger, String name) {
        super(messenger, name);
    }
}
