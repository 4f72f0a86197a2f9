/*
 * Callback that receives a single string result through onResult.
 */
package com.melnorix.talkmessage.group.state;

public interface TextCallback {
    public void onResult(String text);
}
