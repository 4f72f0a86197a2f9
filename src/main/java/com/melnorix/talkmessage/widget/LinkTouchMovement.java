/*
 * Handles touches on links in a TextView and decides whether a tap opens a link. On DOWN it finds
 * the ClickableSpan under the finger and highlights it with a selection. On UP it opens that
 * span's link, either through UrlRouter or through a system ACTION_VIEW intent. A press held
 * longer than the long-press timeout is not treated as a click. One shared instance keeps the
 * pressed spans and the press time between DOWN and UP, so every TextView using it shares that
 * state.
 */
package com.melnorix.talkmessage.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.setting.myself.deeplink.UrlRouter;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.regex.Matcher;

/**
 * 处理textView中的link为什么无法点击
 */
public class LinkTouchMovement extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and returned to every caller afterwards, so the fields
     * below describe the most recent touch on any TextView.
     */
    private static LinkTouchMovement instance;
    private ClickableSpan[] spans;
    /**
     * Stays -1 until the first DOWN; the long-press test at UP measures from this value.
     */
    private long downTime = -1;
    /**
     * Computed at UP or CANCEL, and cleared back to false only after a click has been handled.
     */
    private boolean longPressed = false;

    public static LinkTouchMovement getInstance() {
        if (instance == null)
            instance = new LinkTouchMovement();

        return instance;
    }

    private void handleSpanClick(final Spannable buffer, final ClickableSpan span, View widget) {
        int s = buffer.getSpanStart(span);
        int e = buffer.getSpanEnd(span);
        int flags = buffer.getSpanFlags(span);
        // A span that has been removed from the buffer reports -1 for its bounds, so nothing is
        // clicked.
        if(s < 0 || e < 0) return;
        // The new span picks its target URL itself: from a URLSpan it takes the span's URL; for
        // any other span it takes the first Patterns.WEB_URL match anywhere in the whole buffer,
        // not only inside the span's range.
        final ClickableSpan ourSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri;
                if (span instanceof URLSpan) {
                     uri = Uri.parse(((URLSpan)span).getURL());
                } else {
                    Matcher matcher = Patterns.WEB_URL.matcher(buffer);
                    if (matcher.find())
                        uri = Uri.parse(matcher.group());
                    else
                        uri = null;
                }

                Context context = widget.getContext();

                if (uri != null) {
                    // URLs that UrlRouter accepts are dispatched inside the app; all other URLs go
                    // to whatever activity handles ACTION_VIEW for the URI.
                    if (UrlRouter.getInstance().isTrustedUrl(uri.toString()))
                        UrlRouter.getInstance().dispatchUrl(context, uri.toString(), true, false);
                    else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e1){
                            // When no installed activity can open the URI, a toast is shown
                            // instead of letting the exception escape.
                            ToastUtils.showToastText(context,context.getString(R.string.setting_scan_qrcode_invalid));
                        }
                    }
                }
            }
        };

        // The new span covers the same range with the same flags as the pressed span, and it is
        // clicked right away on the same widget.
        buffer.setSpan(ourSpan, s, e, flags);
        ourSpan.onClick(widget);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            this.downTime = System.currentTimeMillis();
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

            // With a 500 ms long-press timeout, an UP that arrives 600 ms after DOWN gives true,
            // so the release does not click.
            this.longPressed = ((System.currentTimeMillis() - this.downTime) > ViewConfiguration.getLongPressTimeout());
        }





        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates are relative to the view, so padding is subtracted and scroll is
            // added to get layout coordinates.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();


            int line = layout.getLineForVertical(y);
            // This gives the character nearest to x on the touched line; a tap past the end of a
            // line lands on that line's last offset.
            int off = layout.getOffsetForHorizontal(line, x);

            // When links are disabled on an AutoLinkTextView, LinkMovementMethod handles the event
            // instead, and a long press still counts as consumed.
            if (widget instanceof AutoLinkTextView && !((AutoLinkTextView)widget).enabled) {
                if (this.longPressed || super.onTouchEvent(widget, buffer, event)) return true;
                return false;
            }

            // Spans found at DOWN are reused at UP, so the span pressed is the one clicked even if
            // the finger moved. They are looked up again at every DOWN.
            if(action == MotionEvent.ACTION_DOWN || this.spans == null || this.spans.length == 0)
                this.spans = buffer.getSpans(off, off, ClickableSpan.class);
            // Only the first span found at the offset is used, even when several overlap.
            if (this.spans.length != 0 && !this.longPressed) {
                if (action == MotionEvent.ACTION_UP) {
                    this.handleSpanClick(buffer, this.spans[0], widget);
                    Selection.removeSelection(buffer);
                    // Clearing the spans makes the next gesture look them up again.
                    this.spans = null;
                    this.longPressed = false;
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(this.spans[0]),
                            buffer.getSpanEnd(this.spans[0]));
                }
                return true;
            } else {
                // With no span, or on a long press, the highlight is dropped and Touch handles
                // scrolling; returning false leaves the event to the view.
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }


        // MOVE and the other actions fall through to LinkMovementMethod.
        return super.onTouchEvent(widget, buffer, event);
    }

}
