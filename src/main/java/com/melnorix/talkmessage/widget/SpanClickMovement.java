/*
 * A minimal movement method that turns a tap on a ClickableSpan into its onClick call. Each DOWN
 * or UP is mapped to a character offset, and the spans at that offset are looked up again on every
 * event. No highlight is drawn, no long press is detected and no state is kept between events.
 */
package com.melnorix.talkmessage.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanClickMovement extends BaseMovementMethod {

    private static SpanClickMovement instance;

    /**
     * Returns one shared, lazily created instance; the object has no fields, so sharing it carries
     * no per-view state.
     */
    public static MovementMethod getInstance() {
        if (instance == null)
            instance = new SpanClickMovement();

        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // The coordinate steps convert the view-relative touch point into layout coordinates by
        // removing padding and adding scroll.
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();


            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
            // Both DOWN and UP over a span are consumed, which keeps the later UP coming here, but
            // only UP calls onClick on the first span found.
            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP)
                    spans[0].onClick(widget);

                return true;
            }
        }

        // Other actions, and touches that hit no span, go to BaseMovementMethod.
        return super.onTouchEvent(widget, buffer, event);
    }
}
