package com.melnorix.talkmessage.api.bridge;

/**
 * Echoes the received data back with a fixed suffix.
 */
public class DefaultJsCallHandler implements JsCallHandler {
    @Override
    public void handler(String data, ResultCallback function) {
        if (function != null) {
            function.onResult(data + "111111111111");
        }
    }
}
