/*
 * ScrollView that never intercepts touch events, so its children, such as the preview grid,
 * receive every gesture.
 */
package com.melnorix.talkmessage.setting.myself.emotionshop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class EmotionShopScrollView extends ScrollView {

    public EmotionShopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

}
