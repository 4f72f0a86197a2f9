/*
 * Video view for splash advertising that always takes the full size its parent offers and keeps
 * its drawing cache enabled.
 */
package com.melnorix.talkmessage.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * @desc 广告视频窗口
 */
public class AdvertisingVideoView extends VideoView {
    public AdvertisingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableDrawingCache();
    }

    public AdvertisingVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enableDrawingCache();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int hightMeasureSpec) {
        // The video's aspect ratio is ignored, so the picture stretches to fill the given width
        // and height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int hight = MeasureSpec.getSize(hightMeasureSpec);
        AdvertisingVideoView.this.setMeasuredDimension(width, hight);
    }

    private void enableDrawingCache() {
        setDrawingCacheEnabled(true);
    }
}
