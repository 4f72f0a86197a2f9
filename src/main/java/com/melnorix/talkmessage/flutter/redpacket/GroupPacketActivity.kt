/*
 * Opens the Flutter page for the group_packet route, with the route URL built by PageRouter.
 */
package com.melnorix.talkmessage.flutter.redpacket

import com.melnorix.talkmessage.flutter.BaseBoostFlutterActivity
import com.melnorix.talkmessage.flutter.PageRouter

open class GroupPacketActivity : BaseBoostFlutterActivity() {
    override fun getRouterName(): String {
        return PageRouter.buildRouteUrl("group_packet")
    }

}
