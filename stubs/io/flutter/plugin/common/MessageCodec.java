// Stand-in for the Flutter engine (not available from a registry): how channel messages are
// encoded. Messages stay in this process here, so they are passed as they are.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
