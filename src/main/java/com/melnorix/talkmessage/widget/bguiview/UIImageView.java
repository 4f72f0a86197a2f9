package com.melnorix.talkmessage.widget.bguiview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The message status icon of the chat rows.
 */
public class UIImageView extends AppCompatImageView {

    public UIImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
