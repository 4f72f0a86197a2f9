/*
 * Collects FlutterBoost engine settings and turns them into a Platform object whose callbacks
 * report them. The constructor hands the application and route handler to the parent builder and
 * keeps its own copies. The fluent setters change fields, and buildConfig wraps those fields in an
 * anonymous Platform. Opening a container is forwarded to the RouteHandler's openContainer, while
 * closing one goes to its openRoute method.
 */
package com.melnorix.talkmessage.flutter;

import android.app.Application;
import android.content.Context;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Platform;
import com.idlefish.flutterboost.interfaces.IContainerRecord;

import io.flutter.embedding.android.FlutterView;

import java.util.Map;

public class FlutterBoostBuilder extends FlutterBoost.ConfigBuilder {

    // Default value reported as the engine start mode
    public static int DEFAULT_MODE = 1;
    private String dartEntrypoint = "main";
    private String initialRoute = "/";
    private int mode = DEFAULT_MODE;
    private boolean transparent = false;
    private FlutterView.RenderMode renderMode = FlutterView.RenderMode.texture;
    private RouteHandler routeHandler = null;
    private FlutterBoost.BoostLifecycleListener delegate;


    private Application application;

    /**
     * The handler passed here is the one both container callbacks forward to, so a null handler
     * makes them throw when called.
     */
    public FlutterBoostBuilder(Application application, RouteHandler routeHandler) {
        super(application, routeHandler);
        this.routeHandler = routeHandler;
        this.application = application;
    }

    /**
     * The anonymous Platform reads the builder's fields each time one of its methods is called,
     * not once, so setter calls made after buildConfig still change what the returned config
     * reports.
     */
    public Platform buildConfig() {
        Platform config = new Platform() {
            @Override
            public void closeContainer(IContainerRecord record, Map<String, Object> map, Map<String, Object> map1) {
                // Closing forwards the container record and both maps unchanged to openRoute, not
                // to a close method.
                routeHandler.openRoute(record, map, map1);
            }

            @Override
            public String dartEntrypoint() {
                return dartEntrypoint;
            }

            @Override
            public Application getApplication() {
                return application;
            }

            @Override
            public String initialRoute() {
                return initialRoute;
            }

            @Override
            public boolean isDebug() {
                // Debug mode does not follow any visual option.
                return false;
            }

            @Override
            public void openContainer(Context context, String s, Map<String, Object> map, int i, Map<String, Object> map1) {
                routeHandler.openContainer(context, s, map, i, map1);
            }

            @Override
            public FlutterView.RenderMode renderMode() {
                return renderMode;
            }

            @Override
            public int whenEngineStart() {
                return mode;
            }
        };
        // Unlike the other settings, the lifecycle listener is copied once here, so setDelegate
        // must be called before buildConfig; otherwise the listener stays null.
        config.lifecycleListener = this.delegate;
        return config;
    }

    public FlutterBoostBuilder setTransparent(boolean transparent) {
        this.transparent = transparent;
        return this;
    }

    public FlutterBoostBuilder setDelegate(FlutterBoost.BoostLifecycleListener delegate) {
        this.delegate = delegate;
        return this;
    }

    public FlutterBoostBuilder setRenderMode(FlutterView.RenderMode render_mode) {
        this.renderMode = render_mode;
        return this;
    }

    public FlutterBoostBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }
}
