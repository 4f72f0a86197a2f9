/*
 * A seek bar for previewing a clip: it maps a playback position onto a 0–10000 progress scale and,
 * when the user ends a drag, reports the chosen progress through SeekBarTouchCallback. It listens
 * to its own change events, and isTracking blocks position updates during a drag so playback does
 * not move the thumb under the finger.
 */
package com.melnorix.talkmessage.chat.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class PreviewSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private long soundDuration;
    private SeekBarTouchCallback seekBarTouchCallback;
    boolean isTracking = false;

    public PreviewSeekBar(Context context, AttributeSet set) {
        this(context, set, android.R.attr.seekBarStyle);
    }

    public void reset() {
        setProgress(0);
    }

    public int getCurrentPlayProgress() {
        return getProgress();
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        isTracking = true;
    }

    /**
     * Reports the raw progress value at the end of a drag; nothing is sent while the drag is in
     * progress.
     */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        isTracking = false;
        SeekBarTouchCallback callback = this.seekBarTouchCallback;
        if (callback != null) {
            callback.setSeekTo(getProgress());
        }
    }

    /**
     * Ignored while dragging or when the duration is zero or negative; position is in thousandths
     * of soundDuration's unit. Rounding is up, e.g. duration 7 and position 1000 give 1428.57, so
     * 1429.
     */
    public void setCurrentPlayProgress(long position) {
        if (!isTracking) {
            long duration = this.soundDuration;
            if (duration > 0L) {
                double current = position;
                double total = duration * 1000L;
                // 进度条最大值按 10000 计算
                setProgress((int) Math.ceil(current / total * 10000.0));
            }
        }
    }

    public void setSeekBarTouchCallback(SeekBarTouchCallback callback) {
        this.seekBarTouchCallback = callback;
    }

    public void setSoundDuration(long soundDuration) {
        this.soundDuration = soundDuration;
    }

    /**
     * Registers itself as its own change listener, which the tracking flag and drag callback
     * depend on.
     */
    public PreviewSeekBar(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {}

    public interface SeekBarTouchCallback {
        void setSeekTo(int progress);
    }
}
