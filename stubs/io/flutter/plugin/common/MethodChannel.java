// Stand-in for the Flutter engine (not available from a registry): a method channel. The handler
// set is kept on the messenger, and invokeMethod from the app side reaches it; with no handler the
// call answers notImplemented, as a channel nobody listens on does.
package io.flutter.plugin.common;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setChannelHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        Object handler = messenger.getChannelHandler(name);
        Result result = callback != null ? callback : new Result() {
            @Override public void success(Object r) { }
            @Override public void error(String c, String m, Object d) { }
            @Override public void notImplemented() { }
        };
        if (handler instanceof MethodCallHandler) {
            ((MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } else {
            result.notImplemented();
        }
    }
}
