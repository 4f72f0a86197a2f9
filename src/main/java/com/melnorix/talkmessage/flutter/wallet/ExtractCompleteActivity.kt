/*
 * An activity whose behaviour all comes from BaseBoostFlutterActivity; it overrides only
 * getRouterName, passing the key "extract_complete" to PageRouter.buildRouteUrl.
 */
package com.melnorix.talkmessage.flutter.wallet

import com.melnorix.talkmessage.flutter.BaseBoostFlutterActivity
import com.melnorix.talkmessage.flutter.PageRouter

class ExtractCompleteActivity : BaseBoostFlutterActivity() {
    /**
     * PageRouter.buildRouteUrl runs on every call, not once.
     */
    override fun getRouterName(): String =
        PageRouter.buildRouteUrl("extract_complete")

}
