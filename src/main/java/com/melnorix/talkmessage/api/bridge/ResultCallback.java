/*
 * Receives the string reply that goes back to the web page.
 */
package com.melnorix.talkmessage.api.bridge;

public interface ResultCallback {
    void onResult(String data);
}
