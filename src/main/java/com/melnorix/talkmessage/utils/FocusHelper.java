/*
 * Posts a task via MainThread.postRunnable that makes the field focusable, also in touch mode,
 * before requesting focus.
 */
package com.melnorix.talkmessage.utils;

import android.widget.EditText;

import app.cache.MainThread;

public class FocusHelper {

    public static void requestFieldFocus(EditText editText) {
        MainThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
            }
        });
    }
}
