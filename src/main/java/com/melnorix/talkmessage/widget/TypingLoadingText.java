package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The conversation row's last-message text. While the other side types it shows the typing text
 * with a running ellipsis; stopTyping ends that.
 */
public class TypingLoadingText extends TextView {

    private static final String[] DOTS = {"", ".", "..", "..."};
    private CharSequence typingText;
    private int step;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % DOTS.length;
            setText(typingText + DOTS[step]);
            postDelayed(this, 400);
        }
    };

    public TypingLoadingText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTypingText(CharSequence text) {
        stopTyping();
        typingText = text;
        step = 0;
        setText(text);
        postDelayed(tick, 400);
    }

    public void stopTyping() {
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTyping();
        super.onDetachedFromWindow();
    }
}
