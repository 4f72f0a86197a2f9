// Stand-in for the Flutter engine (not available from a registry): the engine's messenger (no Dart
// code runs).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new ConcurrentHashMap<>();

    @Override
    public void setChannelHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public Object getChannelHandler(String channel) {
        return handlers.get(channel);
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }
}
