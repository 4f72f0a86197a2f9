/*
 * Opens the Flutter page for the private_packet route, with the route URL built by PageRouter.
 */
package com.melnorix.talkmessage.flutter.redpacket

import com.melnorix.talkmessage.flutter.BaseBoostFlutterActivity
import com.melnorix.talkmessage.flutter.PageRouter

open class PrivatePacketActivity : BaseBoostFlutterActivity() {
    override fun getRouterName(): String {
        return PageRouter.buildRouteUrl("private_packet")
    }

}
