/*
 * A FragmentTabHost that logs when it is attached and catches an IllegalStateException thrown by
 * the base attach. It logs the message and stack trace instead of letting the exception propagate,
 * and whatever attach work the base class had left after the throw is not done.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.fragment.app.FragmentTabHost;

import app.cache.AppLogger;

public class CustomFragmentTabHost extends FragmentTabHost {

    public CustomFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        AppLogger.log("MainActivity", "FragmentTabHost onAttachedToWindow()");
        try {
            super.onAttachedToWindow();
        } catch (IllegalStateException e) {
            Log.e("CustomFragmentTabHost", e.getLocalizedMessage());
            Log.e("CustomFragmentTabHost", Log.getStackTraceString(e));
        }
    }

}
