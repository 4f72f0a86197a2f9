/*
 * ListView that reports each onScrollChanged to an optional ScrollCallback, passing the new
 * vertical offset.
 */
package com.melnorix.talkmessage.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.melnorix.talkmessage.setting.ScrollCallback;

public class ObservableListView extends ListView {

    private ScrollCallback scrollCallBack;

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableListView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing until setScrollCallBack supplies a callback; setting null there stops
     * notifications.
     */
    private void notifyScroll(int scrollY, boolean isFirstScroll,
                              boolean isDragging) {
        if (null != scrollCallBack) {
            scrollCallBack.onScrolled(scrollY, isFirstScroll, isDragging);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onScrollChanged(int l, int scrollY, int oldl, int oldScrollY) {
        super.onScrollChanged(l, scrollY, oldl, oldScrollY);
        // isFirstScroll is true only when the vertical offset did not change, for example scrollY
        // 40 with oldScrollY 40; isDragging is always false.
        notifyScroll(scrollY, (scrollY == oldScrollY ? true : false), false);

    }

    public void setScrollCallBack(ScrollCallback scrollCallBack) {
        this.scrollCallBack = scrollCallBack;
    }

}
