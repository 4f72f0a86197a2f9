/*
 * Opens the Flutter page for the receive_detail route, with the route URL built by PageRouter.
 */
package com.melnorix.talkmessage.flutter.redpacket

import com.melnorix.talkmessage.flutter.BaseBoostFlutterActivity
import com.melnorix.talkmessage.flutter.PageRouter

open class ReceiveDetailActivity : BaseBoostFlutterActivity() {

    override fun getRouterName(): String {
        return PageRouter.buildRouteUrl("receive_detail")
    }
}
