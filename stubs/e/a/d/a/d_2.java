// Stand-in for the Flutter engine (not available from a registry), under the shipped name the app
// calls: the event channel.
package e.a.d.a;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public class d_2 extends EventChannel {
    public d_2(BinaryMessenger messenger, String name) {
        super(messenger, name);
    }
}
