/*
 * Empty holder whose constructor ignores the given Context.
 */
package com.melnorix.talkmessage.components.popmenu;

import android.content.Context;

public class PopupContext {
    public PopupContext (Context context) {
    }
}
