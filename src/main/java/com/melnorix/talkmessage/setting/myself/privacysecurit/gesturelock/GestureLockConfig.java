/*
 * Holds three process-wide mutable gesture lock flags, starting enabled, not showing and not
 * pending.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock;

public class GestureLockConfig {
    public static boolean enabled = true;
    public static boolean showing = false;
    public static boolean pending = false;
}
