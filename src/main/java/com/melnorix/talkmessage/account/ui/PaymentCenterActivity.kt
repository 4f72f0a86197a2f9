/*
 * Shows a payment center screen with three setting rows and sends each row's click to its own
 * flow. The two password rows hand a prepared Intent to PasswordCheckTask, which asks
 * CtPaymentFacade on a background thread whether a payment password exists. It then posts the
 * answer to the main thread through PasswordPromptTask, which either starts that Intent or shows a
 * dialog that leads to SettingPayPwdActivity. The bill row shows a spinner, requests an operation
 * token in the background, and in the callback builds the info page address from the configured
 * base URL or an environment default before opening WebLoadActivity. onCreate must set the layout
 * before the rows are added, because they go into payCenterContainer.
 */
package com.melnorix.talkmessage.account.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.config2.BuildType
import app.util.collect.StringUtils
import app.model.types.PaymentCallback
import wallet.form.FormBase
import app.config.EnvironmentConfig
import com.core.client.payment.CtPaymentFacade
import com.google.common.base.Optional
import com.melnorix.talkmessage.R
import com.melnorix.talkmessage.account.ui.fogetpaypwd.ForgetPayPwdActivity
import com.melnorix.talkmessage.account.ui.resetpaypwd.ResetPayPwdActivity
import com.melnorix.talkmessage.utils.LoadingUtils
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack
import com.melnorix.talkmessage.setting.item.SettingItemType
import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity
import com.melnorix.talkmessage.task.IoController
import com.melnorix.talkmessage.widget.SettingItem
import com.melnorix.talkmessage.widget.dialog.MarginTextDialog
import app.cache.ActivityRunnable
import app.cache.MainThread

/**
 * The activity is also the click listener that every row it creates is given.
 */
class PaymentCenterActivity : ShanLiaoActivityWithBack(), OnSettingItemClickListener {

    /**
     * Rows appear in the order added: bill, edit password, forget password. Each row carries the
     * SettingItemType key that onItemClick switches on.
     */
    private fun addPayCenterItems() {
        // The non-null assertion throws if the current layout has no payCenterContainer, so this
        // only works after setContentView in onCreate.
        findViewById<LinearLayout>(R.id.payCenterContainer)!!.addView(SettingItem(this, getString(R.string.bill), true, true,
                SettingItemType.CHANGE, this))
        findViewById<LinearLayout>(R.id.payCenterContainer)!!.addView(SettingItem(this, getString(R.string.edit_pay_password), true, false,
                SettingItemType.EDIT_PAY_PASSWORD, this))
        findViewById<LinearLayout>(R.id.payCenterContainer)!!.addView(SettingItem(this, getString(R.string.forget_pay_password), false, false,
                SettingItemType.FORGET_PAY_PASSWORD, this))
    }

    /**
     * A null item is ignored, and any type other than the three rows falls into the empty else
     * branch.
     */
    override fun onItemClick(item: SettingItemType?, v: View?) {
        item?.let {
            when (item) {
                SettingItemType.EDIT_PAY_PASSWORD -> {
                    LoadingUtils.dismiss()
                    // The target Intent is built now but only started if the background check
                    // finds a password set; otherwise the user is sent to set one first.
                    IoController.getInstance().runOnBackground(PasswordCheckTask(this, Intent(context, ResetPayPwdActivity::class.java)))

                }
                SettingItemType.FORGET_PAY_PASSWORD -> {
                    LoadingUtils.dismiss()
                    IoController.getInstance().runOnBackground(PasswordCheckTask(this, Intent(context, ForgetPayPwdActivity::class.java)))
                }
                SettingItemType.CHANGE -> {
                    // The spinner shown here is dismissed only inside onResult, so it stays up
                    // until the token request answers.
                    LoadingUtils.showLoading(context)
                    IoController.getInstance().runOnBackground {
                        // The base URL is read on the background thread before the token request
                        // and captured for use in the callback.
                        val url = CtPaymentFacade.getInstance().paymentCenterBaseUrl
                        CtPaymentFacade.getInstance().requestOperationToken(object : PaymentCallback() {
                            override fun onResult(wrapper: FormBase) {
                                LoadingUtils.dismiss()
                                // The token is read back from the facade rather than from the
                                // callback's wrapper; if it is absent the spinner is dismissed and
                                // nothing opens.
                                val operationToken = CtPaymentFacade.getInstance().opToken
                                if (operationToken.isPresent) {
                                    val opToken = operationToken.get()
                                    // A non-empty base URL is joined directly with "info.html", so
                                    // it must already end with a slash: base B and token T give B
                                    // + "info.html?token=" + T.
                                    if (!StringUtils.isEmpty(url)) {
                                        WebLoadActivity.launchWithCanBack(this@PaymentCenterActivity,
                                                url + "info.html?token=" + opToken, true, true)
                                    } else {
                                        // No base URL configured: use the default host of the current environment
                                        val infoUrl = if (EnvironmentConfig.getInstance().buildType == BuildType.DEVELOPMENT || EnvironmentConfig.getInstance().buildType == BuildType.TEST) {
                                            "https://api-uat.wallet.example/info/info.html?token=" + opToken
                                        } else {
                                            "https://api.wallet.example/info/info.html?token=" + opToken
                                        }
                                        WebLoadActivity.launchWithCanBack(this@PaymentCenterActivity,
                                                infoUrl, true, true)

                                    }
                                }
                            }
                        })
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Runs on the IoController background thread and keeps the activity and target Intent so the
     * main-thread step can use them.
     */
    private class PasswordCheckTask(private val activity: PaymentCenterActivity, private val intent: Intent) : Runnable {
        override fun run() {
            // The result is an Optional, so an unknown answer reaches the prompt as absent.
            val isPaymentPasswordSet = CtPaymentFacade.getInstance().checkIsSetPaymentPwd()
            // The blocking check stays off the main thread, and the UI step is posted back to it
            // with the activity as its context.
            MainThread.postActivityTask(PasswordPromptTask(this, isPaymentPasswordSet, activity))
        }

        private class PasswordPromptTask(private val check: PasswordCheckTask, private val isPaymentPasswordSet: Optional<Boolean>, context: Context) : ActivityRunnable(context) {
            override fun run() {
                // Only a present true counts as set; an absent value is treated the same as false
                // and shows the dialog.
                if (isPaymentPasswordSet.isPresent && isPaymentPasswordSet.get()) {
                    check.activity.startActivity(check.intent)
                } else {
                    // Confirming opens SettingPayPwdActivity, not the Intent given to the check,
                    // so the user must tap the row again after setting a password.
                    val okCancelDialog = MarginTextDialog(check.activity.context)
                    okCancelDialog.messageView.text = check.activity.getString(R.string.set_pay_password)
                    okCancelDialog.cancelButton.setText(R.string.cancel)
                    okCancelDialog.setConfirmListener(SetPayPwdClickListener(this))
                    okCancelDialog.show()
                }
            }

            /**
             * Reaches the activity through prompt.check, which keeps the whole task chain alive
             * for as long as the dialog's listener exists.
             */
            private class SetPayPwdClickListener(private val prompt: PasswordPromptTask) : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(prompt.check.activity.context, SettingPayPwdActivity::class.java)
                    prompt.check.activity.startActivity(intent)
                }

            }
        }
    }

    override fun getTitleString(): String {
        return getString(R.string.payment_center)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before addPayCenterItems, which looks up payCenterContainer in
        // it.
        setContentView(R.layout.activity_pay_center)
        addPayCenterItems()
    }
}
