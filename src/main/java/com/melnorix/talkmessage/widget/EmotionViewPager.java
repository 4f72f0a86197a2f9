/*
 * A ViewPager that ignores swipes while its adapter, if that adapter implements InputGuard,
 * reports isReady. In that state it neither intercepts nor handles touches and returns false, so
 * the events stay with the child views or fall back to the parents.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melnorix.talkmessage.chat.bottombar.InputGuard;

/**
 * 表情viewpager，适配器要求时不响应滑动
 */
public class EmotionViewPager extends ViewPager {
    private InputGuard inputGuard;

    public EmotionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (null != this.inputGuard && this.inputGuard.isReady()) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (null != this.inputGuard && this.inputGuard.isReady()) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The guard is taken from the adapter itself; adapters that do not implement InputGuard
        // leave the current guard unchanged.
        if (adapter instanceof InputGuard) {
            this.inputGuard = (InputGuard) adapter;
        }
        super.setAdapter(adapter);
    }

}
