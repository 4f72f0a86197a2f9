// Stand-in for the Flutter engine (not available from a registry): the messenger channels talk
// through. There is no Dart side here: the messenger only keeps, per channel name, the handler the
// app registered, so that a call the Dart side would make (a test makes it with fromDart) reaches it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setChannelHandler(String channel, Object handler);

    Object getChannelHandler(String channel);

    /** A method call from the Dart side to the app's handler of the channel; its result is dropped. */
    default void fromDart(String channel, String method, Object arguments) {
        ((MethodChannel.MethodCallHandler) getChannelHandler(channel)).onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override public void success(Object r) { }
            @Override public void error(String c, String m, Object d) { }
            @Override public void notImplemented() { }
        });
    }
}
