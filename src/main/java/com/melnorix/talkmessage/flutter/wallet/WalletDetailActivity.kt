/*
 * Supplies the base Flutter activity with its route, the URL PageRouter builds from the
 * "wallet_detail" key.
 */
package com.melnorix.talkmessage.flutter.wallet

import com.melnorix.talkmessage.flutter.BaseBoostFlutterActivity
import com.melnorix.talkmessage.flutter.PageRouter

class WalletDetailActivity :BaseBoostFlutterActivity(){
    override fun getRouterName(): String {
        return PageRouter.buildRouteUrl("wallet_detail")
    }
}
