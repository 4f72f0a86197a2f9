package com.melnorix.talkmessage.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * The app's radio button, styled by the app theme.
 */
public class CxRadioButton extends AppCompatRadioButton {

    public CxRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
