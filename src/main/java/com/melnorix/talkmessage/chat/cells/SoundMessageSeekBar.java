/*
 * Seek bar for voice-message playback that also reports long presses. Playback pushes the current
 * time in through setProcessingPlay, which turns it into progress unless the user is dragging.
 * When the drag ends, the chosen progress goes to the TrackingCallback. The bar is its own change
 * listener, and a lazily created GestureDetector sees every touch only to forward long presses
 * with screen coordinates.
 */
package com.melnorix.talkmessage.chat.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.SeekBar;

public final class SoundMessageSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    public interface TrackingCallback {
        void setSeekTo(int seekTo);
    }

    private TrackingCallback trackingCallback;

    /**
     * True from the start to the end of a user drag; while set, playback updates are skipped so
     * they do not move the thumb under the finger.
     */
    private boolean tracking = false;


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        if (trackingCallback != null) {
            trackingCallback.setSeekTo(this.getProgress());
        }

    }

    public interface LongPressListener {
        void onLongPressAt(float x, float y);
    }

    private LongPressListener longPressListener;

    private Context context;
    private GestureDetector gestureDetector;
    /**
     * 语音的总时长
     */
    private int soundDuration = 0;

    public SoundMessageSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundMessageSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Registering itself is what keeps tracking up to date; a SeekBar keeps one change
        // listener, so another setOnSeekBarChangeListener call would replace this one.
        setOnSeekBarChangeListener(this);
    }


    public void resetProgress() {
        setProgress(0);
    }


    public int getCurrentPlayProgress() {
        return getProgress();
    }


    public int getCurrentPlayTime() {
        // Inverse of setProcessingPlay, computing duration × progress / 10. Example: a duration of
        // 10 and a progress of 2500 give 2500, the time that produced that progress.
        double time = soundDuration * getProgress();
        time = time * 0.1;
        return (int) (time);
    }

    public void setTrackingTouchCallback(TrackingCallback trackingCallback) {
        this.trackingCallback = trackingCallback;
    }


    /**
     * progress = ceil(currentTime / (duration × 1000) × 10000). Example: a duration of 10 and a
     * currentTime of 2500 give 2500. ceil makes any positive time show at least 1, and a duration
     * of 0 leaves the progress unchanged.
     */
    public void setProcessingPlay(long currentTime) {
        if (!tracking && soundDuration > 0)
            setProgress((int) Math.ceil(currentTime / (double) (soundDuration * 1000) * 10000));
    }

    public void setSoundDuration(int soundDuration) {
        this.soundDuration = soundDuration;
    }


    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        //检测到单击事件
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        // 当长按事件触发时，会调用该方法。
        @Override
        public void onLongPress(MotionEvent e) {
            if (longPressListener != null)
                longPressListener.onLongPressAt(e.getRawX(), e.getRawY());
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            return false;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Created on the first touch, from the stored context.
        if (gestureDetector == null)
            gestureDetector = new GestureDetector(context, gestureListener);

        // The detector sees each event only to catch long presses; its result is ignored, and
        // super still handles dragging.
        gestureDetector.onTouchEvent(ev);

        return super.onTouchEvent(ev);
    }

    public void setSeekBarLongPressListener(LongPressListener listener) {
        this.longPressListener = listener;
    }
}
