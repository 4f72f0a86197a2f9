/*
 * Base activity that applies the app's locale when its context is attached and answers slide-state
 * queries through an optional SwipeWindowHelper, with fixed answers when no helper is set.
 */
package com.melnorix.talkmessage.mainview.swipeback;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import app.cache.LanguageUtil;

public class BaseActivity extends AppCompatActivity  {
    /**
     * Takes the runtime class's simple name, so each subclass gets its own tag.
     */
    public final String TAG ;
    private SwipeWindowHelper mSwipeWindowHelper;
    //是否需要侧滑，默认需要
    private boolean isNeedSwipe = true;

    /**
     * With no helper the slide counts as finished (true); otherwise the helper's isSlideFinished
     * decides.
     */
    public boolean isSlidFinish()  {
        return mSwipeWindowHelper == null ? true : mSwipeWindowHelper.isSlideFinished();
    }

    //    isSliding 通过该接口判断是否处于滑动中，mSwipeWindowHelper为空时返回false
    public boolean isSliding() {
        return mSwipeWindowHelper == null ? false : mSwipeWindowHelper.isSlideInProgress();
    }

    public BaseActivity() {
        TAG = this.getClass().getSimpleName();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // getResources depends on the base context, so this has to come after
        // super.attachBaseContext.
        LanguageUtil.applyLocale(getResources());
    }

    public void setIsNeedSwipe(boolean state) {
        isNeedSwipe = state;
    }


    /**
     * The default never treats a touch as a back gesture.
     */
    public boolean isMovementForBackPressed(MotionEvent ev) {
        return false;
    }

    public boolean supportSlideBack() {
        //默认支持侧滑
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return  super.dispatchTouchEvent(ev);
    }

}
