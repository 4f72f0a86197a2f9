/*
 * Application subclass that stores itself and its context in static fields, so static helpers in
 * this package can reach a Context without being passed one. attachBaseContext fills both fields
 * first. onCreate later replaces the stored context with the application context. Until
 * attachBaseContext runs, both getters return null.
 */
package com.lanvevo.android.cache;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import app.log.AsyncLog;

import java.util.List;

public class ContextUtils extends Application {
    private static Context applicationContext;
    private static Application application;

    public static Application getApplication() {
        return ContextUtils.application;
    }

    public static Context getAppContext() {
        return ContextUtils.applicationContext;
    }

    public static String getTopActivityName(final Context context) {
        // "activity" is the value of Context.ACTIVITY_SERVICE. The call then asks for at most one
        // running task, the most recent one.
        final ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        final List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (runningTasks != null) {
            return runningTasks.get(0).topActivity.getClassName();
        }
        return null;
    }

    @Override
    protected void attachBaseContext(final Context applicationContext) {
        super.attachBaseContext(applicationContext);
        ContextUtils.applicationContext = applicationContext;
        ContextUtils.application = this;
        AsyncLog.error("talk application start ");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Overwrites the base context stored during attachBaseContext with the application
        // context, once the application is fully created.
        ContextUtils.applicationContext = this.getApplicationContext();
        ContextUtils.application = this;
    }
}
