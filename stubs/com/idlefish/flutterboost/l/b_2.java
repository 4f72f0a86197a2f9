// Stand-in for FlutterBoost (not available from a registry), under the shipped name the app
// calls: the settings of a page turn asked for by the Dart side (which is not there).
package com.idlefish.flutterboost.l;

public class b_2 {
}
