// Stand-in for FlutterBoost (not available from a registry): the platform config handed to the
// boost's init, under its own name.
package com.idlefish.flutterboost;

import android.app.Application;
import android.content.Context;

import com.idlefish.flutterboost.interfaces.IContainerRecord;

import io.flutter.embedding.android.FlutterView;

import java.util.Map;

public abstract class Platform {
    public FlutterBoost.BoostLifecycleListener lifecycleListener;

    public abstract Application getApplication();

    public abstract boolean isDebug();

    public abstract String dartEntrypoint();

    public abstract String initialRoute();

    public abstract FlutterView.RenderMode renderMode();

    public abstract int whenEngineStart();

    public abstract void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts);

    public abstract void closeContainer(IContainerRecord record, Map<String, Object> result, Map<String, Object> exts);
}
