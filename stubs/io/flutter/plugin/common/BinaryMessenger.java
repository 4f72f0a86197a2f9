// Stand-in for the Flutter engine (not available from a registry): the messenger channels talk
// through. There is no Dart side here: the messenger only keeps, per channel name, the handler the
// app registered, so that calls made from the app side reach it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setChannelHandler(String channel, Object handler);

    Object getChannelHandler(String channel);
}
