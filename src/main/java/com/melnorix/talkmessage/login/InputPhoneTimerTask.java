/*
 * Runnable that calls requestVerifyCode() on the InputPhoneActivity it holds; the Context goes
 * only to the ActivityRunnable superclass.
 */
package com.melnorix.talkmessage.login;

import android.content.Context;

import app.cache.ActivityRunnable;

class InputPhoneTimerTask extends ActivityRunnable {
    final InputPhoneActivity activity;

    InputPhoneTimerTask(InputPhoneActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestVerifyCode();
    }
}
