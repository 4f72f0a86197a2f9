/*
 * Extends FlutterBoost's INativeRouter with openRoute, the method that FlutterBoostBuilder's
 * Platform calls when a container closes, passing it the record and both maps.
 */
package com.melnorix.talkmessage.flutter;

import com.idlefish.flutterboost.interfaces.IContainerRecord;
import com.idlefish.flutterboost.interfaces.INativeRouter;

import java.util.Map;

public interface RouteHandler extends INativeRouter {

	/**
	 * Invoked from the platform's closeContainer callback.
	 */
	void openRoute(IContainerRecord options, Map<String, Object> params, Map<String, Object> map);
}
