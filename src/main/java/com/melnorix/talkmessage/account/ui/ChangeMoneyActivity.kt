/*
 * Shows the wallet balance screen. On create it binds the views, adds setting rows whose presence
 * depends on CtPaymentFacade flags, shows a loader and queries the account balance. The balance
 * result switches between the content and error layouts through showErrorLayout and stores the
 * amount in BalanceCache. Withdraw fetches the bank list first and caches it in TimedCache before
 * opening WithdrawActivity, or offers to bind a card when the list is empty. Phone recharge gets a
 * token in the background and opens a web page on the main thread; after each pause, resuming
 * queries the balance again.
 */
package com.melnorix.talkmessage.account.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.cache.ActivityRunnable
import app.cache.MainThread
import com.payment.sdk.facade.CtPaymentFacade
import app.model.types.PaymentCallback
import app.util.collect.StringUtils
import wallet.form.AmountForm
import wallet.form.FormBase
import wallet.form.GroupForm
import com.google.common.base.Optional
import com.melnorix.talkmessage.R
import com.melnorix.talkmessage.account.ui.redpacket.RedPacketRecordActivity
import com.melnorix.talkmessage.account.ui.utils.BalanceCache
import com.melnorix.talkmessage.pay.api.RemoteApi
import com.melnorix.talkmessage.pay.api.TokenCallback
import com.melnorix.talkmessage.pay.api.TokenManager
import com.melnorix.talkmessage.utils.LoadingUtils
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate
import com.melnorix.talkmessage.setting.item.SettingItemType
import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity
import com.melnorix.talkmessage.task.IoController
import com.melnorix.talkmessage.utils.CommonFunc
import com.melnorix.talkmessage.utils.ErrorHandler
import com.melnorix.talkmessage.utils.TimedCache
import com.melnorix.talkmessage.utils.ToastUtils
import com.melnorix.talkmessage.widget.SettingItem
import com.melnorix.talkmessage.widget.dialog.TextContentDialog

/**
 * Acts as the click listener for every SettingItem it creates, so onItemClick receives their
 * SettingItemType values.
 */
class ChangeMoneyActivity : ShanLiaoActivityWithCreate(), OnSettingItemClickListener {
    private lateinit var mMoneyTextView: TextView

    private lateinit var mRlRechargeLayout: RelativeLayout
    private lateinit var mRlWithDrawLayout: RelativeLayout

    private lateinit var mContentRootLayout: RelativeLayout
    private lateinit var mErrorLayout: RelativeLayout

    private lateinit var mErrorRetryLayout: LinearLayout

    /**
     * Holds the SettingItem rows, so their order on screen follows the order of the addView calls
     * in addSettingItems.
     */
    private lateinit var llContainer: LinearLayout


    /**
     * Set true in onCreate and false in onPause. onResume reloads only when it is false, so the
     * first resume after onCreate does not start a second query, while every resume after a pause
     * does.
     */
    private var isActive = false

    /**
     * The bank card and red packet rows are always added. The ALI_PAY row is added only when
     * isPending is true and the phone recharge row only when isDone is true, so zero, one or both
     * extra rows appear. The flags are read once, so later changes neither add nor remove rows.
     */
    private fun addSettingItems() {
        // bankcard
        llContainer.addView(SettingItem(
            this, R.drawable.icon_bank_card, R.drawable.icon_bank_card,
            getString(R.string.phone_bank_card), true, true,
            SettingItemType.MY_BANKCARD, this
        ))
        // redpackt
        llContainer.addView(SettingItem(
            this,
            R.drawable.red_packet_record_icon,
            R.drawable.red_packet_record_icon,
            getString(R.string.red_packet_record),
            true,
            false,
            SettingItemType.RED_PACKET,
            this
        ))
        // Pendding
        if (CtPaymentFacade.getInstance().isPending) {
            llContainer.addView(SettingItem(
                this,
                R.drawable.icon_ali_pay,
                R.drawable.icon_ali_pay,
                getString(R.string.setting_ali_pay_title),
                true,
                false,
                SettingItemType.ALI_PAY,
                this
            ))
        }
        // recharge
        if (CtPaymentFacade.getInstance().isDone) {
            llContainer.addView(SettingItem(
                this,
                R.drawable.icon_phone_recharge,
                R.drawable.icon_phone_recharge,
                getString(R.string.setting_phone_recharge),
                false,
                true,
                SettingItemType.PHONE_RECHARGE,
                this
            ))
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. Items and
     * listeners are set up only after every lateinit view field has been assigned, since
     * setClickListeners reads them.
     */
    private fun initViews() {
        mMoneyTextView = findViewById<View>(R.id.tv_my_wallet_money) as TextView
        mRlRechargeLayout = findViewById<View>(R.id.rl_recharge) as RelativeLayout
        mRlWithDrawLayout = findViewById<View>(R.id.rl_withdraw) as RelativeLayout
        mContentRootLayout = findViewById<View>(R.id.rl_my_wallet) as RelativeLayout
        mErrorLayout = findViewById<View>(R.id.rl_my_wallet_error) as RelativeLayout
        mErrorRetryLayout = findViewById<View>(R.id.ll_account_retry) as LinearLayout
        llContainer = findViewById<View>(R.id.money_container) as LinearLayout

        addSettingItems()
        setClickListeners()
    }

    /**
     * Opens the record screen with INTENT_KEY_RED_PACKET_TYPE set to 1. The ALI_PAY item uses
     * this, while the RED_PACKET item opens the same activity without the extra.
     */
    private fun startRedPacketRecordActivity(
        context: Context,
        cls: Class<RedPacketRecordActivity>
    ) {
        val intent = Intent(context, cls)
        intent.putExtra("INTENT_KEY_RED_PACKET_TYPE", 1)
        startActivity(intent)
    }

    private fun openPhoneRecharge() {
        // Getting the token runs on a background thread. The page is opened from a task posted
        // back through MainThread and tied to this activity by ActivityRunnable.
        IoController.getInstance().runOnBackground(Runnable {
            TokenManager().ensureToken(object : TokenCallback {
                override fun onSuccess() {
                    MainThread.postActivityTask(object :
                        ActivityRunnable(this@ChangeMoneyActivity) {
                        override fun run() {
                            val token: Optional<String> =
                                CtPaymentFacade.getInstance().optionalLabel
                            // With no token present, the task stops silently: no page opens and no
                            // message is shown.
                            if (!token.isPresent) {
                                return
                            }
                            // The URL is sessionId followed directly by the recharge path and the
                            // token as op_token, with nothing inserted between sessionId and the
                            // path.
                            val url = CtPaymentFacade.getInstance().sessionId +
                                    "entrance/nnk/recharge.do?op_token=" + token.get() +
                                    "&buser_code=NNK"
                            WebLoadActivity.launchFull(
                                this@ChangeMoneyActivity,
                                getString(R.string.setting_phone_recharge), url,
                                false, false, false
                            )
                        }
                    })
                }

                // A token failure leaves the screen unchanged and gives the user no feedback.
                override fun onFailed(reason: Int) {
                    // nothing
                }
            })
        })
    }

    private fun openRechargeQuota() {
        val intent = Intent()
        intent.setClass(this, RechargeQuotaActivity::class.java)
        startActivity(intent)
    }

    /**
     * loadWithdrawBankList calls this only after storing the non-empty bank list in TimedCache
     * under GET_WITHDRAW_BANK_LIST.
     */
    private fun openWithdraw() {
        val intent = Intent()
        intent.putExtra("IS_FROM_WITHDRAW_ACTIVITY", true)
        intent.setClass(this, WithdrawActivity::class.java)
        startActivity(intent)
    }

    private fun loadPaymentInfo() {
        // Every result branch dismisses LoadingUtils first. kind 1 shows the content, and all
        // other kinds show the error layout.
        IoController.getInstance().runOnMainThread(Runnable {
            // The query starts on the main thread. Only the kind 1 text update is posted through
            // MainThread, and the other branches change views directly inside the callback.
            RemoteApi.getInstance().queryAccountList(object : PaymentCallback() {
                // An error code dismisses the loader and is reported, but the content and error
                // layouts stay as they were.
                override fun onProgress(errCode: Int) {
                    LoadingUtils.dismiss()
                    ErrorHandler.showServerError(context, errCode)
                }

                override fun onResult(data: FormBase) {

                    // kind selects the outcome: 1 is success with an AmountForm, 0 is a warning
                    // built from the form, -1 a token error, -9 a server error, and any other
                    // value shows the form's label.
                    when (data.kind) {
                        1 -> {
                            LoadingUtils.dismiss()
                            showErrorLayout(false)
                            // kind 1 is expected to carry an AmountForm, and the cast throws
                            // ClassCastException otherwise.
                            val amountForm = data as AmountForm
                            MainThread.postActivityTask(object :
                                ActivityRunnable(this@ChangeMoneyActivity) {
                                override fun run() {
                                    // The shown text has two decimals, while BalanceCache receives
                                    // the unformatted amount.
                                    mMoneyTextView.setText(CommonFunc.formatTwoDecimals(amountForm.getAmount()))
                                    BalanceCache.balance = amountForm.getAmount()
                                }
                            })
                        }

                        0 -> {
                            LoadingUtils.dismiss()
                            showErrorLayout(true)
                            ErrorHandler.showMessageWarning(this@ChangeMoneyActivity, data)
                        }

                        -1 -> {
                            LoadingUtils.dismiss()
                            showErrorLayout(true)
                            ToastUtils.showToastText(
                                this@ChangeMoneyActivity,
                                getString(R.string.toast_token_error)
                            )
                        }

                        -9 -> {
                            LoadingUtils.dismiss()
                            showErrorLayout(true)
                            ToastUtils.showToastText(
                                this@ChangeMoneyActivity,
                                getString(R.string.toast_server_error)
                            )
                        }

                        else -> {
                            LoadingUtils.dismiss()
                            showErrorLayout(true)
                            // For example, kind 5 with an empty label shows
                            // settingCardsEditLableError; with a non-empty label, the label itself
                            // becomes the toast.
                            val toast =
                                if (StringUtils.isEmpty(data.label)) getString(R.string.settingCardsEditLableError) else data.label
                            ToastUtils.showToastText(this@ChangeMoneyActivity, toast)
                        }
                    }
                }
            })
        })
    }

    /**
     * Shows the loader, fetches the bank list in the background, then handles the result in a task
     * posted to the main thread and bound to this activity.
     */
    private fun loadWithdrawBankList() {
        LoadingUtils.showLoading(this)
        IoController.getInstance().runOnBackground(Runnable {
            RemoteApi.getInstance()
                .withdraw(object : PaymentCallback() {
                    // Only reports the error code; the loader is dismissed only inside the
                    // onResult task.
                    override fun onProgress(errCode: Int) {
                        ErrorHandler.showServerError(context, errCode)
                    }

                    override fun onResult(result: FormBase?) {
                        MainThread.postActivityTask(object : ActivityRunnable(context) {
                            override fun run() {
                                LoadingUtils.dismiss()

                                val tagListForm: GroupForm =
                                    result as GroupForm
                                // Unlike loadPaymentInfo, kind -1 has no branch of its own here
                                // and falls to the label toast, and no branch shows the error
                                // layout.
                                when (tagListForm.kind) {
                                    0 -> {
                                        ErrorHandler.showMessageWarning(context, result)
                                    }

                                    -9 -> {
                                        ToastUtils.showToastText(
                                            context,
                                            getString(R.string.toast_server_error)
                                        )
                                    }

                                    1 -> {
                                        // With zero tags, the bind-card dialog appears instead of
                                        // the withdraw screen.
                                        if (tagListForm.getTags().isEmpty()) {
                                            showBindBankCardDialog()
                                        } else {
                                            // The list is cached before openWithdraw, so the key
                                            // is already filled when WithdrawActivity starts.
                                            TimedCache.getInstance()
                                                .put(
                                                    "GET_WITHDRAW_BANK_LIST",
                                                    tagListForm.getTags()
                                                )
                                            openWithdraw()
                                        }
                                    }

                                    else -> {
                                        val toast =
                                            if (StringUtils.isEmpty(result.label)) getString(R.string.settingCardsEditLableError) else result.label
                                        ToastUtils.showToastText(context, toast)
                                    }
                                }
                            }
                        })
                    }
                })
        })
    }

    /**
     * Recharge opens the quota screen directly, withdraw first loads the bank list, and the retry
     * area of the error layout queries the balance again.
     */
    private fun setClickListeners() {
        mRlRechargeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openRechargeQuota()
            }
        })

        mRlWithDrawLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadWithdrawBankList()
            }
        })

        mErrorRetryLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retry calls loadPaymentInfo without showing the loader first.
                loadPaymentInfo()
            }
        })
    }

    /**
     * Only the confirm button gets a listener here, and it opens BankCardActivity; the cancel
     * button shows btn_next_time and keeps the dialog's own behaviour.
     */
    private fun showBindBankCardDialog() {
        val builder = TextContentDialog(this)
        builder.setMessageRes(R.string.dialog_empty_bank_card)
        builder.setTitleId(R.string.m_action_help)
        builder.cancelButton.setText(R.string.btn_next_time)
        builder.setConfirmListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                gotoActivity(Intent(context, BankCardActivity::class.java))
            }
        })
        builder.show()
    }

    /**
     * Keeps exactly one of the content and error layouts visible; the hidden one is GONE, so it
     * takes no space.
     */
    private fun showErrorLayout(show: Boolean) {
        if (show) {
            mContentRootLayout.setVisibility(View.GONE)
            mErrorLayout.setVisibility(View.VISIBLE)
        } else {
            mContentRootLayout.setVisibility(View.VISIBLE)
            mErrorLayout.setVisibility(View.GONE)
        }
    }

    /**
     * A null type is ignored, as is any type without a branch. MY_BANKCARD and RED_PACKET open
     * their screens plainly, while ALI_PAY opens RedPacketRecordActivity with the type extra set
     * to 1.
     */
    override fun onItemClick(type: SettingItemType?, v: View?) {
        if (null == type) {
            return
        }

        when (type) {
            SettingItemType.MY_BANKCARD ->
                gotoActivity(Intent(context, BankCardActivity::class.java))

            SettingItemType.RED_PACKET -> {
                gotoActivity(Intent(context, RedPacketRecordActivity::class.java))
            }

            SettingItemType.ALI_PAY ->
                startRedPacketRecordActivity(context, RedPacketRecordActivity::class.java)

            SettingItemType.PHONE_RECHARGE ->
                openPhoneRecharge()

            else -> {
            }
        }
    }

    override fun getTitleString(): String {
        return getString(R.string.setting_money)
    }


    /**
     * The right title button, whose image onCreate sets, opens PaymentCenterActivity.
     */
    override fun onRightButtonClick() {
        gotoActivity(Intent(context, PaymentCenterActivity::class.java))
    }

    /**
     * Order matters here. The layout must be set before initViews looks up views, and isActive
     * must be true before the first onResume so that it does not start a second query.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acticity_change_money_1_0_0)

        // change the drawable
        setRightButtonRes(R.drawable.sure_btn_s)

        initViews()
        isActive = true
        // A loading dialog the user cannot cancel; loadPaymentInfo dismisses it on every answer.
        LoadingUtils.showLoadingCancelable(context, false)
        loadPaymentInfo()
    }

    override fun onPause() {
        super.onPause()
        isActive = false
    }

    override fun onResume() {
        super.onResume()
        if (!isActive) {
            // Reached on every resume after a pause, since only onCreate sets isActive to true.
            // The balance reloads without the loader being shown.
            loadPaymentInfo()
        }
    }
}
