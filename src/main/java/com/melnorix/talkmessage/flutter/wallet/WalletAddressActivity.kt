package com.melnorix.talkmessage.flutter.wallet

import com.melnorix.talkmessage.flutter.BaseBoostFlutterActivity
import com.melnorix.talkmessage.flutter.PageRouter

class WalletAddressActivity : BaseBoostFlutterActivity() {
    /**
     * This is a getter, so PageRouter.routerName runs on every read, not once.
     */
    override val routerName: String
        get() = PageRouter.routerName("wallet_address")

}
