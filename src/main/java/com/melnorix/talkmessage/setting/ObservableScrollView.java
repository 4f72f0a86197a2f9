/*
 * A ScrollView that reports to a ScrollCallback when a touch starts and at every scroll offset.
 * Each scroll report also says whether it is the first since the touch began and whether a finger
 * is still down. onInterceptTouchEvent and onTouchEvent track the finger, and onScrollChanged uses
 * up touchStarted after one report. Both scroll offsets survive instance-state saves through
 * ScrollViewSavedState. With no callback set, nothing is tracked or reported.
 */
package com.melnorix.talkmessage.setting;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A {@link ScrollView} that can be observed the scrolling of a view
 */
public class ObservableScrollView extends ScrollView {

    private ScrollCallback scrollCallback;
    /**
     * The latest vertical offset passed to onScrollChanged. It is saved and restored with the view
     * state.
     */
    private int             scrollY;
    /**
     * Set to the same value as scrollY after each reported scroll, and saved and restored
     * alongside it.
     */
    private int             savedScrollY;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean         touching;
    /**
     * Set on touch down and cleared after the next scroll report. Example: a touch down, then
     * scrolls to 10 and 20, gives onScrolled(10, true, true) and then onScrolled(20, false, true).
     */
    private boolean         touchStarted;

    public ObservableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    private void notifyTouchDown() {
        if (scrollCallback != null) {
            scrollCallback.onTouchDown();
        }
    }

    private void notifyScrolled(final int l, final boolean start, final boolean touching) {
        if (scrollCallback != null) {
            scrollCallback.onScrolled(l, start, touching);
        }
    }

    private boolean hasNoCallback() {
        return scrollCallback == null;
    }

    public void setScrollCallBack(final ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent e) {
        // Without a callback, touch state is not tracked and the event goes straight to
        // ScrollView.
        if (hasNoCallback()) {
            return super.onInterceptTouchEvent(e);
        }

        // getActionMasked strips the pointer index bits, so the comparison works the same however
        // many fingers are down.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touching = true;
            touchStarted = true;
            notifyTouchDown();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP
                || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // ScrollView still processes the event and scrolls. Its return value is ignored, and this
        // method always reports the event as unconsumed.
        super.onTouchEvent(ev);

        // The finger is also marked as lifted here, in case the up or cancel event never reaches
        // onInterceptTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }

        //do not perform the click event in the scrollview
        return false;
    }


    @Override
    protected void onScrollChanged(int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Without a callback, the offsets are not updated either, so a later save stores their
        // older values.
        if (hasNoCallback()) {
            return;
        }

        this.scrollY = t;
        // The report goes out before touchStarted is cleared, so the first scroll after a touch
        // down carries true.
        notifyScrolled(t, touchStarted, touching);

        if (touchStarted) {
            touchStarted = false;
        }

        savedScrollY = t;

    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState in this class.
        final ScrollViewSavedState ss = (ScrollViewSavedState) state;
        savedScrollY = ss.savedScrollY;
        scrollY = ss.scrollY;
        // The superclass gets back the state it wrapped, not this wrapper.
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final ScrollViewSavedState ss = new ScrollViewSavedState(superState);
        ss.savedScrollY = savedScrollY;
        ss.scrollY = scrollY;
        return ss;
    }

    static class ScrollViewSavedState extends BaseSavedState {

        /**
         * Used by Parcel to rebuild the state from its parcel form.
         */
        public static final Parcelable.Creator<ScrollViewSavedState> CREATOR      = new Parcelable.Creator<ScrollViewSavedState>() {

                                                                                      @Override
                                                                                      public ScrollViewSavedState createFromParcel(final Parcel in) {
                                                                                          return new ScrollViewSavedState(
                                                                                                  in);
                                                                                      }

                                                                                      @Override
                                                                                      public ScrollViewSavedState[] newArray(
                                                                                              final int size) {
                                                                                          return new ScrollViewSavedState[size];
                                                                                      }
                                                                                  };

        int                                                                        savedScrollY;
        int                                                                        scrollY;

        ScrollViewSavedState(final Parcelable superState) {
            super(superState);
        }

        private ScrollViewSavedState(final Parcel in) {
            super(in);
            // The read order must match writeToParcel: savedScrollY first, then scrollY.
            savedScrollY = in.readInt();
            scrollY = in.readInt();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            // Superclass state is written first, followed by the two offsets.
            super.writeToParcel(out, flags);
            out.writeInt(savedScrollY);
            out.writeInt(scrollY);
        }
    }
}
