/*
 * Static helpers that start or stop the group call for an id through the CallManager singleton.
 */
package com.melnorix.talkmessage.chat.request;

import app.call.CallManager;

public class RequestHelper {

    public static void cancelRequest(long id) {
        CallManager.getInstance().startGroupCall(id);
    }

    public static void resetRequest(long id) {
        CallManager.getInstance().stopGroupCall(id);
    }
}
