package com.melnorix.talkmessage.flutter.wallet

import com.melnorix.talkmessage.flutter.BaseBoostFlutterActivity
import com.melnorix.talkmessage.flutter.PageRouter

class TopUpCompleteActivity : BaseBoostFlutterActivity() {
    /**
     * This is a getter, so PageRouter.routerName runs on every read, not once.
     */
    override val routerName: String
        get() = PageRouter.routerName("topUp_complete")

}
