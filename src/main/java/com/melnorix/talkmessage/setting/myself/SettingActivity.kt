/*
 * Shows the settings screen: onCreate adds the setting rows to a vertical container and registers
 * the activity on the event bus, and onResume refreshes row badges and the sort label.
 * loadVersionInfo reads the keep-alive flag, update need, unread feedback messages and contact
 * sort order, then posts the row updates to the main thread. Row taps come back through
 * onItemClick, which opens other screens, the help page or the sort menu, and sort menu picks come
 * back through onPopupItemClick. Logout runs from a confirm dialog through team call teardown and
 * an account call whose result is applied on the main thread.
 */
package com.melnorix.talkmessage.setting.myself

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.cache.LanguageUtil
import app.cache.MainThread
import app.config.EnvironmentConfig
import app.facade.AccountFacade
import app.facade.MessageRepository
import app.privacy.SortOrder
import app.upload2.Language
import app.upload2.UploadCallback
import app.upload2.UploadParams
import com.google.common.eventbus.Subscribe
import com.netease.nim.avchatkit.TeamAVChatProfile
import com.netease.nim.avchatkit.activity.FloatWindowChat
import com.netease.nimlib.sdk.avchat.AVChatCallback
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.melnorix.talkmessage.R
import com.melnorix.talkmessage.api.CXEntryLauncher
import com.melnorix.talkmessage.chat.PersonalChatActivity
import com.melnorix.talkmessage.utils.LoadingUtils
import com.melnorix.talkmessage.event.EventBusProvider
import com.melnorix.talkmessage.mainview.RedPointStore
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack
import com.melnorix.talkmessage.setting.item.SettingItemType
import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener
import com.melnorix.talkmessage.setting.myself.aboutme.AboutMeActivity
import com.melnorix.talkmessage.setting.myself.chatsetting.KChatSettingActivity
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity
import com.melnorix.talkmessage.setting.myself.keepalive.FlagValue
import com.melnorix.talkmessage.setting.myself.keepalive.KeepAliveChecker
import com.melnorix.talkmessage.setting.myself.language.MultilingualActivity
import com.melnorix.talkmessage.setting.myself.msgsetting.SetMsgNotificationActivity
import com.melnorix.talkmessage.setting.myself.privacysecurit.PrivacySecurityActivity
import com.melnorix.talkmessage.task.IoController
import com.melnorix.talkmessage.utils.AppStateManager
import com.melnorix.talkmessage.utils.LogoutHelper
import com.melnorix.talkmessage.utils.ChatState
import com.melnorix.talkmessage.utils.ToastUtils
import com.melnorix.talkmessage.utils.VersionUpdateManager
import com.melnorix.talkmessage.widget.SettingItem
import com.melnorix.talkmessage.widget.dialog.TextContentDialog
import com.melnorix.talkmessage.widget.menu.ItemClickListener
import com.melnorix.talkmessage.widget.menu.ItemType
import com.melnorix.talkmessage.widget.menu.PopupItem
import com.melnorix.talkmessage.widget.menu.PopupMenu

class SettingActivity : ShanLiaoActivityWithBack(), OnSettingItemClickListener, ItemClickListener {
    /**
     * lateinit, so setFeedbackToggle throws if it runs before buildSettingItems has assigned this
     * row.
     */
    private lateinit var feedBackRow: SettingItem

    /**
     * Used both as item ids when the sort menu is filled and as the values onPopupItemClick
     * compares its position argument against, so changing either value changes which clicks are
     * matched.
     */
    private var alphabeticalSortId = 0
    private val activeTimeSortId = 1
    private lateinit var btLogout: TextView
    private lateinit var settingContainer: LinearLayout
    /**
     * Nullable rows are checked before use by their setters, which return quietly while the row is
     * still null.
     */
    private var msgSettingItem: SettingItem? = null
    private var privacySecurityItem: SettingItem? = null
    private var aboutItem: SettingItem? = null
    private var sortDialog: PopupMenu? = null
    private var sortItem: SettingItem? = null

    // 隐私安全红点刷新
    private fun refreshPrivacyRedPoint() {
        // Called from initData on every resume, so the dot tracks the store's current flag rather
        // than the value at creation.
        val store = RedPointStore.getInstance()
        if (store.shouldShowPrivacyRedPoint()) {
            privacySecurityItem?.setRedPiontVisible(View.VISIBLE)
        } else {
            privacySecurityItem?.setRedPiontVisible(View.GONE)
        }
    }

    /**
     * Runs from onResume, so badges and the sort label also refresh after returning from screens
     * opened here.
     */
    private fun initData() {
        loadVersionInfo()
        refreshPrivacyRedPoint()
    }

    // 快速构建设置项列表
    private fun buildSettingItems() {
        // 隐私安全设置项
        privacySecurityItem = SettingItem(
            this, getString(R.string.setting_privacy_security_title),
            true, true, SettingItemType.PRIVACY_SECURITY, this
        )
        // Rows appear in the order they are added; the two-argument SettingItem calls go between
        // groups of rows.
        settingContainer.addView(privacySecurityItem)

        // 当前语言名称
        val currentLang =
            when (LanguageUtil.getAppLanguage()) {
                // Any language other than these four falls back to the simplified Chinese label.
                Language.CHINESE_ZH_HANT ->                 // 繁体中文
                    getString(R.string.traditional_chinese)

                Language.CHINESE_ZH ->                 // 简体中文
                    getString(R.string.simplified_chinese)

                Language.ENGLISH ->                 // 英文
                    getString(R.string.english)

                Language.JAPANESE ->                 // 日文
                    getString(R.string.japanese)

                else -> getString(R.string.simplified_chinese)
            }
        // 语言设置项
        settingContainer.addView(
            SettingItem(
                this,
                getString(R.string.talk_multilingual),
                currentLang,
                true,
                true,
                false,
                SettingItemType.Multilingual,
                this
            )
        )

        settingContainer.addView(SettingItem(this, true))

        // 聊天设置项
        settingContainer.addView(
            SettingItem(
                this, getString(R.string.chat_setting),
                true, true, SettingItemType.CHAT_SETTING, this
            )
        )

        // 消息通知设置项
        msgSettingItem = SettingItem(
            this, getString(R.string.dish_set_notification),
            true, false, SettingItemType.MSG_SETTING, this
        )
        settingContainer.addView(msgSettingItem)


        settingContainer.addView(SettingItem(this, true))

        // 意见反馈项
        feedBackRow = SettingItem(
            this, getString(R.string.feedback_opinion),
            true, true, SettingItemType.FEEDBACK, this
        )
        settingContainer.addView(feedBackRow)

        // 帮助项
        settingContainer.addView(
            SettingItem(
                this, getString(R.string.helper),
                true, false, SettingItemType.HELP, this
            )
        )

        settingContainer.addView(SettingItem(this, true))

        // 关于我们项
        aboutItem = SettingItem(
            this, getString(R.string.about_me),
            true, true, SettingItemType.ABOUT, this
        )
        // The about row's red dot is set only here at creation, unlike the privacy dot, which
        // refreshInitData re-reads on every resume; the row's number badge is set separately by
        // setAboutToggle.
        val store = RedPointStore.getInstance()
        if (store.shouldShowUpdateRedDot()) {
            aboutItem!!.setRedPiontVisible(View.VISIBLE)
        } else {
            aboutItem!!.setRedPiontVisible(View.GONE)
        }
        // Only the last row gets the bottom margin, leaving space below the list.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, 0, 0, resources.getDimension(R.dimen.bottom_margin).toInt())
        settingContainer.addView(aboutItem, params)
    }

    /**
     * 退出登录的时候 会触发此方法
     */
    private fun leaveTeamAvChat() {
        // Teardown runs when either a team chat user is recorded or the call profile reports an
        // active team call, so it also runs when only one of the two is set.
        if (ChatState.teamChatUser != null || TeamAVChatProfile.sharedInstance()
                .isTeamAVChatting()
        ) {
            // Leaving the room needs the room name, so it is skipped when there is no recorded
            // user; the empty callbacks mean a failed leave is not reported.
            ChatState.teamChatUser?.let { user ->
                AVChatManager.getInstance().leaveRoom2(
                    user.getRoomName(),
                    object : AVChatCallback<Void?> {
                        override fun onSuccess(aVoid: Void?) {
                        }

                        override fun onFailed(code: Int) {
                        }

                        override fun onException(exception: Throwable) {
                        }
                    })
            }
            // These stop steps run right after the leave request, without waiting for its
            // callback.
            AVChatManager.getInstance().stopVideoPreview()
            AVChatManager.getInstance().disableVideo()
            FloatWindowChat.hide()
            AVChatManager.getInstance().disableRtc()
        }
    }

    private fun showLogoutConfirmDialog() {
        val dialog = TextContentDialog(this)
        dialog.setMessageText(this.getString(R.string.logout_confirm_notice))
        dialog.setTitleId(R.string.hints)
        dialog.getCancelButton().setText(R.string.cancel)
        // Only the confirm button starts logout; cancelling just closes the dialog.
        dialog.setConfirmListener { v -> performLogout() }
        dialog.show()
    }

    private fun showSortDialog() {
        // The menu is built once and reused, so its two items are added only on the first call.
        if (this.sortDialog == null) {
            val sortMenu = PopupMenu(this)
            this.sortDialog = sortMenu
            sortMenu.setOnItemClickListener(this@SettingActivity)
            sortMenu.addTextItemWithId(
                ItemType.NORMAL,
                getString(R.string.sort_by_alpha_name),
                alphabeticalSortId
            )
            sortMenu.addTextItemWithId(
                ItemType.NORMAL,
                getString(R.string.sort_by_active_time),
                activeTimeSortId
            )
        }
        this.sortDialog!!.show()
    }

    private fun performLogout() {
        // Loading stays visible until the account callback runs on the main thread.
        LoadingUtils.showLoading(this)
        // Team call teardown happens before the account request, regardless of whether logout
        // later succeeds.
        leaveTeamAvChat()
        IoController.getInstance().runOnBackground(object : Runnable {
            override fun run() {
                AccountFacade.getInstance().runDelete(object : UploadCallback {
                    override fun execute(responseData: UploadParams) {
                        MainThread.postRunnable(object : Runnable {
                            override fun run() {
                                // The callback can arrive after the screen is gone, so it stops
                                // here instead of touching a finished activity.
                                if (isActivityFinished()) {
                                    return
                                }
                                LoadingUtils.dismiss()
                                // A true source value means logout succeeded: open login, mark the
                                // app idle and clear the launching flag; otherwise a network error
                                // toast shows and the user stays on this screen.
                                if (responseData.getSource()) {
                                    LogoutHelper.logoutAndOpenLogin(this@SettingActivity)
                                    AppStateManager.getInstance().onIdle()
                                    CXEntryLauncher.launching = false
                                } else {
                                    ToastUtils.showToastText(
                                        this@SettingActivity,
                                        getString(R.string.network_error)
                                    )
                                }
                            }
                        })
                    }
                })
            }
        })
    }

    /**
     * Does nothing when the sort row is null; a null label throws because of the non-null
     * assertion.
     */
    private fun setSortLabel(textMyPhone: String?) {
        if (sortItem == null) {
            return
        }
        sortItem!!.setRightTextVisible(textMyPhone!!)
    }

    private fun setFeedbackToggle(setOrNot: Boolean) {
        feedBackRow.setNumberVisible(setOrNot)
    }

    /**
     * All values are read inside the first runnable, and the views are changed only in the
     * runnable posted through MainThread.
     */
    private fun loadVersionInfo() {
        IoController.getInstance().runOnMainThread(object : Runnable {
            override fun run() {
                val keepAliveAllowed = KeepAliveChecker.isKeepAliveAllowed()
                val needUpdate = VersionUpdateManager.getInstance().isNeedUpdate()
                // 意见反馈会话对应的用户 id
                val feedbackUserId = 1L
                // Any unread message shows the feedback badge; none hides it.
                val hasUnreadDiscuss = MessageRepository.getInstance().hasUnreadMessages(feedbackUserId)
                val sortValue = AccountFacade.getInstance().getSnapshot()
                MainThread.postRunnable(object : Runnable {
                    override fun run() {
                        setFeedbackToggle(hasUnreadDiscuss)
                        // Only the two known sort orders change the label; any other value leaves
                        // the current label as it is.
                        if (sortValue === SortOrder.ALPHABETICAL) {
                            setSortLabel(getString(R.string.sort_by_alpha_name))
                        } else if (sortValue === SortOrder.LAST_ACTIVE_TIME) {
                            setSortLabel(getString(R.string.sort_by_active_time))
                        }
                        setMsgToggle(keepAliveAllowed)
                        setAboutToggle(needUpdate)
                    }
                })
            }
        })
    }

    /**
     * Shows the message row badge when keep-alive is allowed, as passed from loadVersionInfo.
     */
    private fun setMsgToggle(setOrNot: Boolean) {
        if (msgSettingItem == null) {
            return
        }
        msgSettingItem!!.setNumberVisible(setOrNot)
    }

    /**
     * Shows the about row badge when VersionUpdateManager reports an update is needed.
     */
    private fun setAboutToggle(setOrNot: Boolean) {
        if (aboutItem == null) {
            return
        }
        aboutItem!!.setNumberVisible(setOrNot)
    }

    override fun onItemClick(settingType: SettingItemType?, view: View?) {
        // Rows that open a screen set this intent and start it at the end; HELP and CONTACT_SORT
        // act directly and leave it null, as do null and unlisted types, which do nothing.
        var intent: Intent? = null
        when (settingType) {
            SettingItemType.CHAT_SETTING -> intent = Intent(this, KChatSettingActivity::class.java)
            SettingItemType.Multilingual -> intent = Intent(this, MultilingualActivity::class.java)
            SettingItemType.MSG_SETTING ->                 // 消息提醒
                intent = Intent(this, SetMsgNotificationActivity::class.java)

            SettingItemType.PRIVACY_SECURITY -> intent =
                Intent(this, PrivacySecurityActivity::class.java)

            SettingItemType.HELP -> {
                val webTitle = this.getString(R.string.helper)
                // Opens the help page with the URL from the environment config and the help row's
                // own title.
                WebLoadActivity.launch(
                    this,
                    webTitle,
                    EnvironmentConfig.getInstance().getHelpUrl()
                )
            }

            SettingItemType.CONTACT_SORT -> this.showSortDialog()


            SettingItemType.ABOUT -> {
                intent = Intent(
                    this,
                    AboutMeActivity::class.java
                )
            }

            SettingItemType.FEEDBACK -> {
                intent = Intent(
                    this,
                    PersonalChatActivity::class.java
                )
                // Extras use the literal keys "INTENT_KEY_USERID" and
                // "NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE" as plain strings, so they must match what
                // PersonalChatActivity reads.
                intent.putExtra(
                    "INTENT_KEY_USERID",
                    1L
                )
                intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true)
            }

            else -> {}
        }
        if (intent != null) {
            startActivity(intent)
        }
    }

    /**
     * Event bus subscriber, active between the register in onCreate and the unregister in
     * onDestroy; a null flag or a disabled one is ignored, and an enabled one reloads the badges
     * and sort label.
     */
    @Subscribe
    fun handle(flag: FlagValue?) {
        if (flag != null && flag.getEnabled()) {
            loadVersionInfo()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Clears the stored privacy flag only on a back press; leaving the screen any other way
        // keeps it.
        RedPointStore.getInstance().setPrivacyRedPoint(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        val context: Context = this.getContext()
        setShanliaoTitle(context.resources.getString(R.string.setting))
        setThemeStyle(R.color.theme_background)
        btLogout = findViewById<View>(R.id.logoutButton) as TextView
        btLogout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLogoutConfirmDialog()
            }
        })
        // The container must be found before buildSettingItems, which adds every row to it.
        settingContainer = findViewById<View>(R.id.llSetting) as LinearLayout
        buildSettingItems()
        (EventBusProvider.getEventBus()).register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        (EventBusProvider.getEventBus()).unregister(this)
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * Saves the chosen order through AccountFacade and updates the label at once, without waiting
     * for the next loadVersionInfo; positions matching neither id are ignored.
     */
    override fun onPopupItemClick(position: Int, item: PopupItem?, extra: Int) {
        when (position) {
            alphabeticalSortId -> {
                AccountFacade.getInstance().setConfig(SortOrder.ALPHABETICAL)
                setSortLabel(getString(R.string.sort_by_alpha_name))
            }

            activeTimeSortId -> {
                AccountFacade.getInstance().setConfig(SortOrder.LAST_ACTIVE_TIME)
                setSortLabel(getString(R.string.sort_by_active_time))
            }
        }
    }
}
