/*
 * Runs a chat settings screen. Its switches show flags read from SettingsStore and AccountFacade,
 * and its rows open the text size and chat background screens, scan and clear the cache, or reset
 * chat settings. Views are looked up once, on the first onResume, and every onResume then reloads
 * the switch states and attaches the listeners through initData. Turning one of four switches
 * sends the new value through ChatManager, and a failed reply puts the switch back to its stored
 * value with a toast. Cache clearing and reset each wait for confirmation in a TextContentDialog
 * before the clear or merge runs.
 */
package com.melnorix.talkmessage.setting.myself.chatsetting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import com.lanvevo.android.cache.AppPreferences
import com.melnorix.talkmessage.R
import com.melnorix.talkmessage.chat.SetTextSizeActivity
import com.melnorix.talkmessage.utils.LoadingUtils
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack
import com.melnorix.talkmessage.setting.item.SettingItemType
import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener
import com.melnorix.talkmessage.utils.ErrorHandler
import com.melnorix.talkmessage.utils.ToastUtils
import com.melnorix.talkmessage.widget.button.SwitchButton
import com.melnorix.talkmessage.widget.dialog.TextContentDialog
import com.melnorix.talkmessage.widget.menu.CacheCleanController
import app.facade.AccountFacade
import app.facade.ChatManager
import app.state.SettingsStore
import app.upload2.UploadCallback
import app.upload2.UploadParams
import app.settings5.SettingKey
import app.session.model.SettingKeySet

/**
 * Acts as its own click, checked-change and setting-item listener and is also handed to
 * CacheCleanController, so one instance handles every row, switch and scan-item callback.
 */
class KChatSettingActivity : ShanLiaoActivityWithBack(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnSettingItemClickListener {
    
    /**
     * These lateinit views are assigned in findViews, so reading them before the first onResume
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var sbAutoLoadChatImagesSubPersonalChat: SwitchButton
    private lateinit var sbAutoLoadChatImagesSubGroupChat: SwitchButton
    private lateinit var sbAutoLoadVoiceMsgSubPersonalChat: SwitchButton
    private lateinit var sbAutoLoadVoiceMsgSubGroupChat: SwitchButton
    private lateinit var rlReset: RelativeLayout
    private lateinit var rlTextSize: RelativeLayout
    private lateinit var rlClearCache: RelativeLayout
    private lateinit var sbEnterSendMessage: SwitchButton
    /**
     * Nullable rather than lateinit because onResume uses its null state to tell whether findViews
     * has run yet.
     */
    private var rlChatBackground: RelativeLayout? = null
    /**
     * Created on the first reset request and reused after that.
     */
    private var resetDialog: TextContentDialog? = null
    /**
     * Replaced by a new controller on every clear-cache click, and onItemClick reads whichever one
     * is current.
     */
    private var clearCacheDialog: CacheCleanController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hs)
        setThemeStyle(R.color.qv)
    }

    override fun onResume() {
        super.onResume()
        // Views are found only once per activity instance, but initData runs on every resume so
        // the switches pick up values that may have changed while this screen was paused.
        if (null == rlChatBackground) {
            findViews()
        }
        initData()
    }

    /**
     * 刷新数据
     */
    private fun initData() {
        // Each switch takes its state from one stored flag: the personal image switch from
        // isAutoDownload, the group image switch from isAutoLoadSound, the personal voice switch
        // from isVisible and the group voice switch from isVibrateEnabled. The failure callbacks
        // in onCheckedChanged restore each switch from these same flags.
        val isAutoDownload = SettingsStore.getInstance().settings.isAutoDownload
        val isAutoLoadSound = SettingsStore.getInstance().settings.isAutoLoadSound
        val isVisible = SettingsStore.getInstance().settings.isVisible
        val isVibrate = SettingsStore.getInstance().settings.isVibrateEnabled
        sbAutoLoadChatImagesSubGroupChat.isChecked = isAutoLoadSound
        sbAutoLoadChatImagesSubPersonalChat.isChecked = isAutoDownload
        sbAutoLoadVoiceMsgSubGroupChat.isChecked = isVibrate
        sbAutoLoadVoiceMsgSubPersonalChat.isChecked = isVisible
        sbEnterSendMessage.isChecked = AccountFacade.getInstance().isReady
        // On the first call the listeners are attached only after the states above are set, so
        // those assignments do not reach onCheckedChanged and send nothing. Later calls attach the
        // same listener again.
        bindListeners()
    }

    private fun bindListeners() {
        // rlChatBackground is non-null here because onResume runs findViews before initData.
        rlChatBackground!!.setOnClickListener(this)
        rlTextSize.setOnClickListener(this)
        rlClearCache.setOnClickListener(this)
        sbAutoLoadChatImagesSubPersonalChat.setOnCheckedChangeListener(this)
        sbAutoLoadChatImagesSubGroupChat.setOnCheckedChangeListener(this)
        sbAutoLoadVoiceMsgSubPersonalChat.setOnCheckedChangeListener(this)
        sbAutoLoadVoiceMsgSubGroupChat.setOnCheckedChangeListener(this)
        sbEnterSendMessage.setOnCheckedChangeListener(this)
        rlReset.setOnClickListener(this)
    }

    private fun findViews() {
        // These ids must match the when branches in onClick and onCheckedChanged, which dispatch
        // by view id.
        rlChatBackground = findViewById<View>(R.id.hj) as RelativeLayout
        rlTextSize = findViewById<RelativeLayout>(R.id.jo)!!
        rlClearCache = findViewById<RelativeLayout>(R.id.d4)!!
        sbAutoLoadChatImagesSubPersonalChat = findViewById<SwitchButton>(R.id.fw)!!
        sbAutoLoadChatImagesSubGroupChat = findViewById<SwitchButton>(R.id.fv)!!
        sbAutoLoadVoiceMsgSubPersonalChat = findViewById<SwitchButton>(R.id.fy)!!
        sbAutoLoadVoiceMsgSubGroupChat = findViewById<SwitchButton>(R.id.fx)!!
        rlReset = findViewById<RelativeLayout>(R.id.jd)!!
        sbEnterSendMessage = findViewById<SwitchButton>(R.id.g0)!!
    }

    override fun getTitleString(): String = getString(R.string.chat_setting_title)

    override fun onClick(v: View) {
        when (v.id) {
            R.id.hj -> startActivity(Intent(this, GlobalChatRoomBackgroundSettingActivity::class.java))
            R.id.jo -> startActivity(Intent(this, SetTextSizeActivity::class.java))
            // Scanning starts at once, and the actual clear waits for onItemClick and its
            // confirmation.
            R.id.d4 -> {
                clearCacheDialog = CacheCleanController(this, this)
                clearCacheDialog?.startScan()
            }
            R.id.jd -> showResetDialog()
            else -> {}
        }
    }

    override fun onItemClick(item: SettingItemType?, view: View?) {
        // Shows the confirm dialog only when a scan controller exists and at least one item is
        // checked; otherwise the item click does nothing.
        if ((clearCacheDialog != null) && !clearCacheDialog!!.isNoneChecked) {
            val dialog = TextContentDialog(this)
            dialog.setMessageText(context.getString(R.string.ky))
            dialog.setTitleId(R.string.m9)
            dialog.confirmButton.setText(R.string.kw)
            dialog.setConfirmListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The loading text goes up before confirmClear starts, and nothing in this
                    // method dismisses it.
                    LoadingUtils.showLoadingText(this@KChatSettingActivity, getString(R.string.ls), false)
                    clearCacheDialog!!.confirmClear()
                }
            })
            dialog.show()
        }
    }

    /**
     * 重置
     */
    private fun showResetDialog() {
        // The texts and confirm listener are set again on every show, not only when the dialog is
        // first created.
        if (resetDialog == null) {
            resetDialog = TextContentDialog(this)
        }
        resetDialog!!.confirmButton.setText(getString(R.string.kp))
        resetDialog!!.setMessageText(getString(R.string.chat_setting_title))
        resetDialog!!.setTitle(getString(R.string.kr))
        resetDialog!!.setConfirmListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                resetChatSettings()
            }
        })
        resetDialog!!.show()
    }

    private fun resetChatSettings() {
        // The loading indicator stays up until the merge callback calls LoadingUtils.dismiss.
        LoadingUtils.showLoading(context)
        AccountFacade.getInstance().storeKey("")
        // The six image and sound auto-load keys are collected in a HashSet and wrapped in a
        // SettingKeySet for runMerge.
        val keys = HashSet<SettingKey>()
        keys.add(SettingKey.AUTO_LOAD_IMAGE)
        keys.add(SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE)
        keys.add(SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE)
        keys.add(SettingKey.AUTO_LOAD_SOUND)
        keys.add(SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND)
        keys.add(SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND)
        // The text size is written locally right away, before and regardless of the merge reply.
        AppPreferences.saveTextSize(this, 0)
        val bundle = SettingKeySet(keys)
        AccountFacade.getInstance().runMerge(object : UploadCallback {
            override fun execute(responseData: UploadParams) {
                LoadingUtils.dismiss()
                // When source is true, the switches are reloaded through initData, a toast is
                // shown, and the link checks below are skipped.
                if (responseData.source) {
                    initData()
                    ToastUtils.showToastText(context, getString(R.string.qq))
                    return
                }
                // Otherwise link picks the message: 1 and 5 each have their own toast, and any
                // other value is passed with the whole response to ErrorHandler.
                when (responseData.link) {
                    1 -> ToastUtils.showToastText(this@KChatSettingActivity, this@KChatSettingActivity.getString(R.string.qg))
                    5 -> ToastUtils.showToastText(this@KChatSettingActivity, this@KChatSettingActivity.getString(R.string.qm))
                    else -> ErrorHandler.showError(this@KChatSettingActivity, responseData)
                }
            }
        }, bundle)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Each of the four auto-load switches sends isChecked through its own ChatManager call,
        // and the switch stays as the user set it unless the callback reports source false.
        when (buttonView!!.id) {
            R.id.fw -> ChatManager.getInstance().submitNotifyFlag(object : UploadCallback {
                override fun execute(responseData: UploadParams) {
                    // On failure the switch is set back to its value from SettingsStore, the same
                    // flag initData uses for it, and a toast is shown.
                    if (!responseData.source) {
                        sbAutoLoadChatImagesSubPersonalChat!!.isChecked = SettingsStore.getInstance().settings.isAutoDownload
                        ToastUtils.showToastText(context, getString(R.string.sw))
                    }
                }
            }, isChecked)
            R.id.fv -> ChatManager.getInstance().submitDisableFlag(object : UploadCallback {
                override fun execute(responseData: UploadParams) {
                    if (!responseData.source) {
                        sbAutoLoadChatImagesSubGroupChat.isChecked = SettingsStore.getInstance().settings.isAutoLoadSound
                        ToastUtils.showToastText(context, getString(R.string.sw))
                    }
                }
            }, isChecked)
            R.id.fy -> ChatManager.getInstance().submitReadFlag(object : UploadCallback {
                override fun execute(responseData: UploadParams) {
                    if (!responseData.source) {
                        sbAutoLoadVoiceMsgSubPersonalChat.isChecked = SettingsStore.getInstance().settings.isVisible
                        ToastUtils.showToastText(context, getString(R.string.sw))
                    }
                }
            }, isChecked)
            R.id.fx -> ChatManager.getInstance().submitPinFlag(object : UploadCallback {
                override fun execute(responseData: UploadParams) {
                    if (!responseData.source) {
                        sbAutoLoadVoiceMsgSubGroupChat!!.isChecked = SettingsStore.getInstance().settings.isVibrateEnabled
                        ToastUtils.showToastText(context, getString(R.string.sw))
                    }
                }
            }, isChecked)
            // Unlike the other switches, this one is stored through AccountFacade with no callback,
            // so nothing reverts it; initData reads it back from isReady.
            R.id.g0 -> AccountFacade.getInstance().setEnabled(isChecked)
            else -> {}
        }
    }

}
