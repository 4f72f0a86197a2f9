/*
 * Records activities as the application reports their lifecycle to these callbacks. Creation
 * pushes an activity onto a stack, except activities of type MainTabBaseActivity, and destruction
 * removes it. The last resumed activity is remembered separately. getCurrentActivity returns that
 * resumed activity while it is alive and otherwise falls back to the top of the stack.
 */
package com.melnorix.talkmessage.mainview.swipeback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melnorix.talkmessage.mainview.MainTabBaseActivity;

import java.util.Stack;

/**
 * <P>描述：跟踪整个程序的activity</P>
 */
public class ActivityStackTracker implements Application.ActivityLifecycleCallbacks{

    // 用于跟踪所有创建的Activity
    private static Stack<Activity> activityStack;
    /**
     * Last activity passed to onActivityResumed; it is kept through pause and stop and cleared
     * only when that same activity is destroyed.
     */
    private Activity currentActivity;
    public ActivityStackTracker() {
        // The stack is static, so each construction replaces the stack shared by all instances
        // with an empty one.
        activityStack = new Stack<>();
    }
    // 将Activity添加到堆栈中
    public void pushActivity(Activity activity) {
        // MainTabBaseActivity instances never enter the stack, so peekTopActivity cannot return
        // them; removing one later leaves the stack unchanged.
        if(activity instanceof MainTabBaseActivity){
            return;
        }
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    // 获取堆栈顶部的Activity
    public Activity peekTopActivity() {
        // Returns null on an empty stack instead of letting lastElement throw
        // NoSuchElementException.
        if(activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * Prefers the last resumed activity and falls back to the stack top when no resumed activity
     * is still alive.
     */
    public Activity getCurrentActivity(){
        if(currentActivity != null){
            return currentActivity;
        }
        return  peekTopActivity();
    }

    // 从堆栈中移除特定的Activity
    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        pushActivity(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Clearing this before removal makes getCurrentActivity fall back to the stack top instead
        // of returning a destroyed activity.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        removeActivity(activity);
    }
}
