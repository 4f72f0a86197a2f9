/*
 * Opens the Flutter page for the packet_record route, with the route URL built by PageRouter.
 */
package com.melnorix.talkmessage.flutter.redpacket

import com.melnorix.talkmessage.flutter.BaseBoostFlutterActivity
import com.melnorix.talkmessage.flutter.PageRouter

open class PacketRecordActivity : BaseBoostFlutterActivity() {

    override fun getRouterName(): String {
        return PageRouter.buildRouteUrl("packet_record")
    }
}
