/*
 * Loads the payment info page into a WebView supplied by the caller. It shows a spinner, then on a
 * background thread asks TokenManager to ensure an operation token. On success it reads the token
 * and base URL from CtPaymentFacade and posts an ActivityRunnable to the main thread to load the
 * page; on failure it posts one that shows a toast. Both outcomes dismiss the spinner on the main
 * thread.
 */
package com.melnorix.talkmessage.account.ui.tokenrefresh

import android.webkit.WebView
import app.config2.BuildType
import app.util.collect.StringUtils
import app.config.EnvironmentConfig
import com.core.client.payment.CtPaymentFacade
import com.melnorix.talkmessage.R
import com.melnorix.talkmessage.pay.api.TokenCallback
import com.melnorix.talkmessage.pay.api.TokenManager
import com.melnorix.talkmessage.mainview.ShanLiaoActivity
import com.melnorix.talkmessage.task.IoController
import com.melnorix.talkmessage.utils.ChatState
import com.melnorix.talkmessage.utils.LoadingUtils
import com.melnorix.talkmessage.utils.ToastUtils
import app.cache.ActivityRunnable
import app.cache.MainThread

class PaymentWebLoader(val activity: ShanLiaoActivity) {
    /**
     * Call this from the main thread, since it shows the spinner directly before moving the token
     * work to the background.
     */
    fun loadPayInfo(webView: WebView) {
        LoadingUtils.showLoading(activity)
        IoController.getInstance().runOnBackground {
            TokenManager().ensureToken(object : TokenCallback {
                override fun onSuccess() {
                    // Token and base URL are read on the callback's thread and captured, so the
                    // posted task uses these values even if the facade changes later.
                    val operationToken = CtPaymentFacade.getInstance().opToken
                    val url = CtPaymentFacade.getInstance().paymentCenterBaseUrl
                    MainThread.postActivityTask(object : ActivityRunnable(activity) {
                        override fun run() {
                            LoadingUtils.dismiss()
                            // The flag is set on every success, even when the token is absent and
                            // no page is loaded.
                            ChatState.paymentInfoPageOpened = true
                            if (operationToken.isPresent) {
                                val opToken = operationToken.get()
                                if (!StringUtils.isEmpty(url)) {
                                    // The base URL must end with a slash, because "info.html" is
                                    // appended with no separator.
                                    webView.loadUrl(url + "info.html?token=" + opToken)

                                } else {
                                    // No base URL configured: use the default host of the current environment
                                    val infoUrl = if (EnvironmentConfig.getInstance().buildType == BuildType.DEVELOPMENT || EnvironmentConfig.getInstance().buildType == BuildType.TEST) {
                                        "https://api-uat.wallet.example/info/info.html?token=" + opToken
                                    } else {
                                        "https://api.wallet.example/info/info.html?token=" + opToken
                                    }
                                    webView.loadUrl(infoUrl)
                                }
                            }
                        }
                    })
                }

                override fun onFailed(errorCode: Int) {
                    MainThread.postActivityTask(object : ActivityRunnable(activity) {
                        override fun run() {
                            LoadingUtils.dismiss()
                            // Error code 5 shows the network error toast; any other code shows the
                            // not-logged-in toast.
                            if (errorCode == 5) {
                                ToastUtils.showToast(activity, R.string.network_error)
                            } else {
                                ToastUtils.showToast(activity, R.string.of_account_notlogin)
                            }

                        }
                    })
                }

            })
        }
    }

}
