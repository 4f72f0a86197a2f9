/*
 * Answers one named call from a web page through a callback.
 */
package com.melnorix.talkmessage.api.bridge;

public interface JsCallHandler {
    void handler(String data, ResultCallback function);
}
