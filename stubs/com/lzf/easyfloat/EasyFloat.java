// Stand-in for EasyFloat (com.lzf.easyfloat, not available from a registry): a floating view. Here the one
// app-wide float is laid over the content of the activity that built it (no system overlay
// window), placed by gravity and offsets; hide and show toggle it and tell the callbacks.
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

public class EasyFloat {
    private static View appFloat;
    private static OnFloatCallbacks appCallbacks;

    public static void init(Application application) {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static void hideAppFloat() {
        if (appFloat != null) {
            appFloat.setVisibility(View.GONE);
            if (appCallbacks != null) {
                appCallbacks.hide(appFloat);
            }
        }
    }

    public static void showAppFloat() {
        if (appFloat != null) {
            appFloat.setVisibility(View.VISIBLE);
            if (appCallbacks != null) {
                appCallbacks.show(appFloat);
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private int layoutRes;
        private int gravity;
        private int offsetX;
        private int offsetY;
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private OnInvokeView invokeView;
        private OnFloatCallbacks callbacks;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setShowPattern(ShowPattern pattern) { showPattern = pattern; return this; }
        public Builder setSidePattern(SidePattern pattern) { sidePattern = pattern; return this; }
        public Builder setGravity(int gravity, int offsetX, int offsetY) { this.gravity = gravity; this.offsetX = offsetX; this.offsetY = offsetY; return this; }
        /** Activities on which the float is to stay hidden; one overlay per activity has no need of it. */
        public Builder setFilter(Class<?>... activities) { return this; }
        public Builder setLayout(int layoutRes) { this.layoutRes = layoutRes; return this; }
        public Builder invokeView(OnInvokeView invokeView) { this.invokeView = invokeView; return this; }
        public Builder registerCallbacks(OnFloatCallbacks callbacks) { this.callbacks = callbacks; return this; }

        public void show() {
            if (activity == null) {
                if (callbacks != null) {
                    callbacks.createdResult(false, "no activity to show the float on", null);
                }
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            View view = LayoutInflater.from(activity).inflate(layoutRes, content, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            params.leftMargin = offsetX;
            params.rightMargin = -offsetX;
            params.topMargin = offsetY;
            content.addView(view, params);
            if (invokeView != null) {
                invokeView.invoke(view);
            }
            if (appFloat != null && appFloat.getParent() instanceof ViewGroup) {
                ((ViewGroup) appFloat.getParent()).removeView(appFloat);
            }
            appFloat = view;
            appCallbacks = callbacks;
            if (callbacks != null) {
                callbacks.createdResult(true, null, view);
            }
        }
    }
}
