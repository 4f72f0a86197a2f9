/*
 * Image span that sizes its icon from the given font metrics. The constructor computes a square
 * side from the text height. getSize returns that side as the span width, copies the metrics into
 * the line's font metrics and sets the drawable's bounds. Without metrics it falls back to the
 * drawable's own width and fixed offsets.
 */
package com.melnorix.talkmessage.chat.v2.util;

import android.graphics.Paint;
import android.text.style.ImageSpan;

import com.melnorix.talkmessage.utils.UiUtils;

public class IconImageSpan extends ImageSpan {
    private Paint.FontMetricsInt metrics = null;
    private int height = UiUtils.dpToPx(15);
    private boolean alignTop = true;

    public IconImageSpan(ScaledIconDrawable b, int verticalAlignment,
                         int defaultDrawableSize, Paint.FontMetricsInt metrics,
                         boolean alignTop, boolean scaled) {
        super(b, verticalAlignment);
        this.metrics = metrics;
        this.alignTop = alignTop;
        if (this.metrics != null) {
            // Example: ascent -30 and descent 8 give 38, which is 41.8 when scaled and truncates
            // to 41, then dpToPx(2) is added.
            double d = Math.abs(this.metrics.descent)
                    + Math.abs(this.metrics.ascent);
            // enlarge by 10%
            if (scaled) {
                d *= 1.1;
            }
            height = (int) d + UiUtils.dpToPx(2);

            if (height == 0) {
                height = defaultDrawableSize;
            }
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        if (fm == null) {
            fm = new Paint.FontMetricsInt();
        }

        if (metrics == null) {
            int rtn = super.getSize(paint, text, start, end, fm);
            int pad = UiUtils.dpToPx(8);
            // Since pad equals dpToPx(8), top and ascent become -2 × dpToPx(8), while bottom and
            // descent become 0.
            fm.top = -pad - UiUtils.dpToPx(8);
            fm.ascent = fm.top;
            fm.bottom = pad - UiUtils.dpToPx(8);
            fm.descent = fm.bottom;
            fm.leading = 0;
            return rtn;
        }

        fm.ascent = metrics.ascent;
        fm.descent = metrics.descent;

        // Without alignTop, fm.top keeps whatever value the caller passed in.
        if (alignTop) {
            fm.top = metrics.top;
        }
        fm.bottom = metrics.bottom;

        if (getDrawable() != null) {
            getDrawable().setBounds(0, Math.abs(metrics.leading), height,
                    height
                            + (alignTop ? UiUtils.dpToPx(1)
                            : UiUtils.dpToPx(0)));
        }
        return height;
    }
}
