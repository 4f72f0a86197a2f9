package com.melnorix.talkmessage.flutter.wallet

import com.melnorix.talkmessage.flutter.BaseBoostFlutterActivity
import com.melnorix.talkmessage.flutter.PageRouter

/**
 * Adds nothing to the base class except choosing which page key to pass.
 */
class ExtractCompleteActivity : BaseBoostFlutterActivity() {
    /**
     * This is a getter, so PageRouter.routerName runs on every read, not once.
     */
    override val routerName: String
        get() = PageRouter.routerName("extract_complete")

}
