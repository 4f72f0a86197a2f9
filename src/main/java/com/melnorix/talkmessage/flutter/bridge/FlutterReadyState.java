/*
 * Holds one process-wide ready flag, false at start; FlutterNativeBridge sets it true when Flutter
 * calls flutterGetBaseParameterFromNative. The instance is created lazily through a holder class.
 */
package com.melnorix.talkmessage.flutter.bridge;

public class FlutterReadyState {
    private boolean ready = false;

    public static FlutterReadyState getInstance() {
        return ReadyStateHolder.getInstance();
    }

    private FlutterReadyState() {
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    private static class ReadyStateHolder {
        private static FlutterReadyState instance = new FlutterReadyState();

        public static FlutterReadyState getInstance() {
            return instance;
        }
    }
}
