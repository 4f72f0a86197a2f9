package com.melnorix.talkmessage.setting;

/**
 * Observer of ObservableScrollView. It gets the vertical offset, whether this is the first scroll
 * since touch down, and the touching flag.
 */
public interface ScrollCallback {

    /**
     * View scroll callback method
     */
    public void onScrolled(final int scrollY, final boolean touchStarted, final boolean touching);


    /**
     * Called when a touch starts on the observed view
     */
    public void onTouchDown();
}
