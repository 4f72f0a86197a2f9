// Stand-in for FlutterBoost (not available from a registry): the activity that hosts a Dart
// page. No Dart page is shown here (there is no engine to render one): the activity shows an empty
// view, and hands the boost's engine to configureFlutterEngine, so that the page's own channel
// handlers are registered.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BoostFlutterActivity extends Activity {
    public enum BackgroundMode { opaque, transparent }

    public static class SerializableMap implements Serializable {
        private Map<String, Object> map;

        public Map<String, Object> getMap() {
            return map;
        }

        public void setMap(Map<String, Object> map) {
            this.map = map;
        }
    }

    public static class NewEngineIntentBuilder {
        private final Class<? extends BoostFlutterActivity> activityClass;
        private String url = "";
        private Map<String, Object> params = new HashMap<>();
        private BackgroundMode backgroundMode = BackgroundMode.opaque;

        public NewEngineIntentBuilder(Class<? extends BoostFlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder url(String url) { this.url = url; return this; }
        public NewEngineIntentBuilder params(Map<String, Object> params) { this.params = params; return this; }
        public NewEngineIntentBuilder backgroundMode(BackgroundMode mode) { this.backgroundMode = mode; return this; }

        public Intent build(Context context) {
            SerializableMap map = new SerializableMap();
            map.setMap(params);
            return new Intent(context, activityClass)
                    .putExtra("url", url)
                    .putExtra("params", map)
                    .putExtra("background_mode", backgroundMode.name());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        FlutterEngine engine = FlutterBoost.instance().engineProvider();
        configureFlutterEngine(engine != null ? engine : new FlutterEngine());
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The host's context: the activity itself. */
    public Context getContext() {
        return this;
    }
}
