package com.melnorix.talkmessage.flutter;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

/**
 * The base of the screens drawn by a Flutter page: each names its page's route.
 */
public abstract class BaseBoostFlutterActivity extends BoostFlutterActivity {

    /**
     * The route of the Flutter page this screen shows, as PageRouter builds it.
     */
    public abstract String getRouterName();

    /**
     * An intent builder for the plain container activity, for routes with no screen of their own.
     */
    public static BoostFlutterActivity.NewEngineIntentBuilder newIntentBuilder() {
        return new BoostFlutterActivity.NewEngineIntentBuilder(BoostFlutterActivity.class);
    }
}
