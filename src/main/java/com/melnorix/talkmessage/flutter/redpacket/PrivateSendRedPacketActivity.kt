/*
 * Opens the Flutter page for the private_packet route, the same route that PrivatePacketActivity
 * opens.
 */
package com.melnorix.talkmessage.flutter.redpacket

import com.melnorix.talkmessage.flutter.BaseBoostFlutterActivity
import com.melnorix.talkmessage.flutter.PageRouter

open class PrivateSendRedPacketActivity : BaseBoostFlutterActivity() {

    override fun getRouterName(): String {
        return PageRouter.buildRouteUrl("private_packet")
    }
}
