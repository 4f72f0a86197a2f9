/*
 * Opens the Flutter page for the packet_cover route, with the route URL built by PageRouter.
 */
package com.melnorix.talkmessage.flutter.redpacket

import com.melnorix.talkmessage.flutter.BaseBoostFlutterActivity
import com.melnorix.talkmessage.flutter.PageRouter

open class PacketCoverActivity : BaseBoostFlutterActivity() {

    override fun getRouterName(): String {
        return PageRouter.buildRouteUrl("packet_cover")
    }
}
