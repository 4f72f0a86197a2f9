/*
 * Static helpers that forward to the CallManager singleton: one cancels the private call for an
 * id, the other sets the private mute state.
 */
package com.melnorix.talkmessage.chat.request;

import app.call.CallManager;

public class RequestFlagHelper {

    public static void markRequest(long id) {
        CallManager.getInstance().cancelPrivateCall(id);
    }

    public static void setRequestFlag(boolean remove){
        CallManager.getInstance().setPrivateMuted(remove);
    }
}
