package com.melnorix.talkmessage.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's text button, styled by the app theme.
 */
public class CxTextButton extends AppCompatButton {

    public CxTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
