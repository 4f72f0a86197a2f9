// Stand-in for FlutterBoost (not available from a registry), under the shipped name the app
// calls: the platform config handed to the boost's init (see Platform).
package com.idlefish.flutterboost;

public abstract class f_2 {
    public FlutterBoost.BoostLifecycleListener lifecycleListener;
}
