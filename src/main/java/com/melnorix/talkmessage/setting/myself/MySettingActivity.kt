package com.melnorix.talkmessage.setting.myself

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import core.android.base.broadcast.LocalBroadcaster
import app.cache.ActivityRunnable
import core.android.base.thread.ThreadUtils
import core.client.api.http.base.callback.ResponseCallback
import core.client.api.http.base.response.BaseResponse
import core.client.api.http.base.response.ConfigResponse
import core.client.service.data.bus.EventBus2
import core.client.service.data.event.profile.PersonalDetailEvent
import core.client.service.data.listener.adapter.DataListenerAdapter
import core.client.service.data.listener.base.DataListener
import core.client.service.facade.CtMyFacade
import core.client.service.facade.CtPaymentFacade
import core.client.service.facade.CtRedPacketFacade
import core.client.service.me.CtMe
import core.model.common.base.runtime.MainThreadHandler
import core.model.common.base.text.StringUtil
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.BarUtils
import com.google.common.base.Optional
import com.google.common.collect.ImmutableList
import com.google.common.eventbus.Subscribe
import com.lanvevo.android.cache.ContextUtils
import com.lanvevo.android.cache.SessionCache
import com.melnorix.talkmessage.R
import com.melnorix.talkmessage.account.ui.ChangeMoneyActivity
import com.melnorix.talkmessage.account.ui.utils.WalletConfig
import com.melnorix.talkmessage.bridge.payment.PaymentApi
import com.melnorix.talkmessage.bridge.payment.PaymentLogin
import com.melnorix.talkmessage.bridge.payment.PaymentLoginCallback
import com.melnorix.talkmessage.event.EventBusProvider
import com.melnorix.talkmessage.chat.sharecard.ShareCardToOthers
import com.melnorix.talkmessage.contact.MyQRCodeActivity
import com.melnorix.talkmessage.flutter.Http.response.AccountStatus
import com.melnorix.talkmessage.flutter.PageRouter
import com.melnorix.talkmessage.flutter.channel.FlutterChannel
import com.melnorix.talkmessage.game.MyGameDetailActivity
import com.melnorix.talkmessage.mainview.MainTabBaseActivity
import com.melnorix.talkmessage.mainview.NavigationBar
import com.melnorix.talkmessage.mainview.SettingRedPointController
import com.melnorix.talkmessage.message.MessageSender
import com.melnorix.talkmessage.scan.ScanActivity
import com.melnorix.talkmessage.setting.MyCollectionActivity
import com.melnorix.talkmessage.setting.MyHobbyActivity
import com.melnorix.talkmessage.setting.PersonalSetting
import com.melnorix.talkmessage.setting.crop.PhotoManager
import com.melnorix.talkmessage.setting.item.SettingItemType
import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener
import com.melnorix.talkmessage.setting.item.model.avatar.PersonalDetail
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity
import com.melnorix.talkmessage.setting.myself.mydetails.EditMyNickNameActivity
import com.melnorix.talkmessage.setting.myself.update.UpdateChecker
import com.melnorix.talkmessage.setting.myself.update.UpdateEvent
import com.melnorix.talkmessage.setting.row.impl.row.MyAvatarRow
import com.melnorix.talkmessage.splash.AdvertisingManager
import com.melnorix.talkmessage.task.TaskExecutor
import com.melnorix.talkmessage.utils.ClickUtils
import com.melnorix.talkmessage.utils.LoadingUtils
import com.melnorix.talkmessage.utils.PermissionRegister
import com.melnorix.talkmessage.utils.TakePhotoUtils
import com.melnorix.talkmessage.utils.ToastUtils
import com.melnorix.talkmessage.utils.VersionControl
import com.melnorix.talkmessage.utils.DisplayUtils2
import com.melnorix.talkmessage.utils.image.ImageLoader
import com.melnorix.talkmessage.widget.MySettingItem
import com.melnorix.talkmessage.widget.TagSettingItem
import com.melnorix.talkmessage.widget.popup.MenuItem
import com.melnorix.talkmessage.widget.popup.MenuItemStyle
import com.melnorix.talkmessage.widget.popup.MenuPopup
import com.melnorix.talkmessage.widget.popup.OnMenuItemClickListener
import proto.api.model.base.user.info.edit.EditMyInformationResponse
import proto.api.model.base.wallet.password.PasswordStatus
import proto.api.tag.entity.UserTag
import java.util.HashMap

/**
 * 更多->关于我页面
 */
class MySettingActivity : MainTabBaseActivity(), OnSettingItemClickListener, OnMenuItemClickListener {
    private lateinit var settingContainer: LinearLayout
    private lateinit var scanIcon: ImageView
    private lateinit var moreIcon: ImageView

    private lateinit var avatarRow: MyAvatarRow
    private lateinit var signItem: MySettingItem
    /**
     * The tag row is nullable and is only touched through ?.
     */
    private var tagItem: TagSettingItem? = null

    private lateinit var scrollViewUserItem: MySettingItem
    private lateinit var walletItem: MySettingItem
    private lateinit var telItem: MySettingItem

    private lateinit var advertisingRow: MySettingItem
    private lateinit var blankLayout: MySettingItem

    private lateinit var settingRedPoint: View

    private var avatarUrl: String? = null

    private var eventBusRegistered = false

    // 头像菜单弹框
    private lateinit var menuPopup: MenuPopup
    /**
     * These ids are what onMenuItemClick switches on, so they must stay distinct.
     */
    private val takePhotoItemId = 1
    private val albumItemId = 2
    private val deletePhotoItemId = 3

    private val permissionRegister: PermissionRegister = PermissionRegister.get()
    private val ctMe: CtMe = CtMe.get()

    private val portraitReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the portrait action updates avatarUrl. The view itself is not redrawn here.
            var updateSuccess = intent.getBooleanExtra("UPDATE_PROTRAIT_STATES", true)
            if (StringUtil.equals(intent.action, "com.melnorix.talkmessage.activity.update_portrait")) {
                avatarUrl = CtMe.get().getPortrait()
            }
        }
    }

    private val motionMoveReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Touch move and up broadcasts are forwarded to every MySettingItem child. Other child
            // types are skipped.
            val childCount = settingContainer.childCount
            for (i in 0 until childCount) {
                if (settingContainer.getChildAt(i) is MySettingItem) {
                    val childAt = settingContainer.getChildAt(i)
                    val view = childAt as MySettingItem
                    view.onMotionMove()
                }
            }
        }

    }
    private val motionUpReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val childCount = settingContainer.childCount
            for (i in 0 until childCount) {
                if (settingContainer.getChildAt(i) is MySettingItem) {
                    val childAt = settingContainer.getChildAt(i)
                    val view = childAt as MySettingItem
                    view.onMotionUp()
                }
            }
        }

    }

    /**
     * The loading dialog is dismissed on every result. A null result then closes it without
     * opening anything or showing a message.
     */
    private fun openWalletPage() {
        LoadingUtils.showLoading(context)
        FlutterChannel.get().invoke("walletAccountStatus", "", object : FlutterChannel.Callback {
            override fun onResult(result: Any?) {
                LoadingUtils.dismiss()
                if (result != null) {
                    val status: AccountStatus = GsonUtils.fromJson(result.toString(), AccountStatus::class.java)
                    if (status.isSuccess()) {
                        if (status.data.isSetPassword()) {
                            PageRouter.open(this@MySettingActivity, "wallet_detail")
                        } else {
                            // Without a password set, the password page opens with nextPage set to
                            // the routed name of wallet_detail, so that page can follow once the
                            // password is set.
                            val map: MutableMap<String, Any> = HashMap()
                            val next: String = PageRouter.routerName("wallet_detail")
                            map["nextPage"] = next
                            PageRouter.openWithParams(this@MySettingActivity, "wallet_setting_pwd", map)
                        }
                    } else {
                        ToastUtils.showText(this@MySettingActivity, status.message)
                    }
                }
            }

        })
    }


    private fun formatPhoneNumber(phone: String): String {
        var ret = phone
        // Only 11-character numbers are grouped 3-4-4, e.g. "12345678901" becomes "123-4567-8901".
        // Any other length is returned unchanged.
        if (phone.length != 11) return ret
        try {
            val builder = StringBuilder()
            builder.append(phone.substring(0, 3)).append("-").append(phone.substring(3, 7))
                    .append("-")
                    .append(phone.substring(7, 11))
            ret = builder.toString()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return ret
    }

    private fun openEditNickName() {
        val intent: Intent = Intent(this, EditMyNickNameActivity::class.java)
        gotoActivity(intent)
    }


    /**
     * Login runs on the network executor. The page opens on the UI thread through
     * ActivityRunnable. It opens only when a token is present, and a login failure does nothing.
     */
    private fun openJdMall() {
        TaskExecutor.get().executeNetwork(object : Runnable {
            override fun run() {
                PaymentLogin().login(object : PaymentLoginCallback {
                    override fun onSuccess() {
                        ThreadUtils.runOnUiSafely(object : ActivityRunnable(this@MySettingActivity) {
                            override fun run() {
                                val gate: CtPaymentFacade = CtPaymentFacade.getInstance()
                                val optional: Optional<String> = gate.getToken()
                                if (optional.isPresent()) {

                                    val gate2: CtPaymentFacade = CtPaymentFacade.getInstance()
                                    val loginUrl: String =
                                        gate2.getBaseUrl() + "jdmall/new/login.do?op_token=" + optional.get()

                                    WebLoadActivity.e2(
                                        this@MySettingActivity,
                                        getString(R.string.jd_mall),
                                        loginUrl,
                                        false,
                                        false,
                                        false
                                    )

                                    // Config is fetched after the mall page has opened, so opening
                                    // does not wait for it.
                                    fetchConfigAndSave()
                                }


                            }
                        })
                    }

                    override fun onFailure(code: Int) {}
                })
            }

        })

    }

    private fun startScan() {
        val intent: Intent = Intent(this, ScanActivity::class.java)
        // The result of this launch goes to parent, not to this activity's onActivityResult.
        // Request code 1 has no branch in that method.
        parent.startActivityForResult(intent, 1)
    }


    /**
     * Either the advert row or two spacer rows are added, so the gap below the avatar row stays
     * the same in both cases. advertisingRow is initialised only when adverts are shown.
     */
    private fun initAdvertisingRow() {
        blankLayout = MySettingItem(this, true)
        val showAdvertising: Boolean = AdvertisingManager.isShow()
        if (showAdvertising) {
            advertisingRow = MySettingItem(
                this,
                SettingItemType.ADVERTISING,
                AdvertisingRowListener,
                object : View.OnClickListener {
                    // Closing hides the row and blankLayout, and AdvertisingManager.close()
                    // records the dismissal.
                    override fun onClick(v: View) {
                        DisplayUtils2.setVisibleOrGone(false, advertisingRow)
                        DisplayUtils2.setVisibleOrGone(false, blankLayout)
                        AdvertisingManager.close()
                    }

                })
            DisplayUtils2.setVisibleOrGone(showAdvertising, advertisingRow)
            settingContainer.addView(advertisingRow)
        } else {
            settingContainer.addView(MySettingItem(this, true))
            settingContainer.addView(MySettingItem(this, true))
        }
    }

    /**
     * A top-level object holds no reference to the activity. A click only notifies
     * AdvertisingManager.
     */
    private object AdvertisingRowListener : OnSettingItemClickListener {
        override fun onItemClick(type: SettingItemType?, view: View?) {
            AdvertisingManager.onClick()
        }

    }

    /**
     * Rows appear in the order they are added: avatar, advert or spacers, sign, spacers, wallet,
     * spacers, phone, share card, edit, tags.
     */
    private fun initSettingItems() {
        var userInfo = ctMe
        avatarUrl = userInfo.getPortrait()

        //头像、手机号、个性签名
        avatarRow = MyAvatarRow(this)
        settingContainer.addView(avatarRow)

        val rightIcon = avatarRow.getRightIcon()
        rightIcon.visibility = View.VISIBLE

        DisplayUtils2.setVisibleOrGone(false, avatarRow.getTvBottomLine())

        initAdvertisingRow()

        signItem = MySettingItem(
            this,
            R.drawable.ic_my_remarks,
            R.drawable.ic_my_remarks,
            "",
            SettingItemType.SIGN,
            null
        )
        settingContainer.addView(signItem)


        // MySettingItem(this, true) builds spacer rows. They are added in pairs between groups.
        settingContainer.addView(MySettingItem(this, true))
        settingContainer.addView(MySettingItem(this, true))



        //钱包

        var walletStr: String = getString(R.string.string_group_setting_wallet)
        walletItem = MySettingItem(
            this,
            R.drawable.wallet_b,
            R.drawable.wallet_b,
            walletStr,
            false,
            true,
            SettingItemType.WALLET,
            this
        )
        settingContainer.addView(walletItem)

        settingContainer.addView(MySettingItem(this, true))
        settingContainer.addView(MySettingItem(this, true))

        //手机号
        var phoneStr: String = getString(R.string.number_of_telephone_title)
        telItem = MySettingItem(
            this,
            R.drawable.tel_number_icon,
            R.drawable.tel_number_icon,
            phoneStr,
            false,
            true,
            SettingItemType.PHONE_NUMBER,
            null
        )

        val info = CtMe.get()
        var phone = info.getMobileNumber().getNumber().toString()
        phone = formatPhoneNumber(phone)
        telItem.setRightTextVisible(phone)
        settingContainer.addView(telItem)

        var shareCardItem: MySettingItem = MySettingItem(
            this,
            R.drawable.share_business_card_icon,
            R.drawable.share_business_card_icon,
            getString(R.string.share_business_card),
            true,
            false,
            SettingItemType.SHARE_CARD,
            this
        )
        settingContainer.addView(shareCardItem)


        //编辑资料
        scrollViewUserItem = MySettingItem(
            this,
            R.drawable.more_icon,
            R.drawable.more_icon,
            getString(R.string.personal_details),
            true,
            false,
            SettingItemType.EDIT,
            this
        )
        settingContainer.addView(scrollViewUserItem)


        //个性标签
        val tag_title: String = getString(R.string.self_interest)
        val lables: ImmutableList<UserTag> = CtMyFacade.get().getMyTags()
        tagItem = TagSettingItem(this, tag_title, lables, true, false, SettingItemType.MY_TAG, this)
        settingContainer.addView(tagItem)


    }

    private fun initMenuPopup() {
        menuPopup = MenuPopup(this)
        menuPopup.setOnMenuItemClickListener(this)
    }

    private fun bindAvatarClicks() {
        // buildPersonalDetail shows the username line, while refreshPersonalDetail shows the
        // description or welcome text. Whichever ran last decides what the avatar row shows.
        buildPersonalDetail()
        avatarRow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openPersonalSetting()
            }
        })
        avatarRow.nickNameView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openEditNickName()
            }

        })

        avatarRow.nickNameEditView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openEditNickName()
            }

        })
        avatarRow.portraitView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showMenuPopup()
            }

        })
        // A view keeps only one click listener, so this replaces the one set on nickNameEditView
        // above. Tapping it calls startActivity directly rather than going through gotoActivity.
        avatarRow.nickNameEditView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent: Intent = Intent(context, EditMyNickNameActivity::class.java)
                startActivity(intent)
            }

        })

        avatarRow.ivMyQrCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val optional = CtMe.get().getUsername()
                if (optional.isPresent()) {
                    val kv: Intent = Intent(context, MyQRCodeActivity::class.java)
                    startActivity(kv)
                }
            }

        })
    }

    private fun refreshPersonalDetail() {
        val userInfo = CtMe.get()
        val personalDetailBean = PersonalDetail(
            R.id.personal_CEtest,
            userInfo.getPortrait(),
            userInfo.getName(),
            userInfo.getDesc().or(ContextUtils.getAppContext().resources.getString(R.string.signature_welcome)),
            SettingItemType.PERSONAL_DETAIL
        )
        avatarRow.setData(personalDetailBean)
        tagItem?.setTags(CtMyFacade.get().getMyTags())
    }

    /**
     * When a username is present, the row shows the contact-number title followed by it, e.g.
     * title + "abc". Otherwise it shows an empty string.
     */
    private fun buildPersonalDetail() {
        val wxid_title = ContextUtils.getAppContext().getString(R.string.number_of_contact_title)
        val userInfo = CtMe.get()
        val str_wx =
            (if (userInfo.getUsername().isPresent) String.format(
                wxid_title + "%s", CtMe.get().getUsername().get()
            )
            else "")


        val personalDetailBean =
            PersonalDetail(R.id.personal_CEtest, userInfo.getPortrait(), userInfo.getName(), str_wx, SettingItemType.PERSONAL_DETAIL)
        avatarRow.setData(personalDetailBean)

    }

    private fun registerMotionReceivers() {
        var filter: IntentFilter = IntentFilter("BASE_VIEW_MOTION_EVENT_ACTION_MOVE_RECEIVED")
        filter.addCategory("android.intent.category.DEFAULT")
        LocalBroadcaster.getInstance().register(motionMoveReceiver, filter)

        var filter2: IntentFilter = IntentFilter("BASE_VIEW_MOTION_EVENT_ACTION_UP_RECEIVED")
        filter.addCategory("android.intent.category.DEFAULT")
        LocalBroadcaster.getInstance().register(motionUpReceiver, filter2)
    }


    private fun registerPortraitReceiver() {
        val filter = IntentFilter("com.melnorix.talkmessage.activity.update_portrait")
        filter.priority = -100
        filter.addCategory("android.intent.category.DEFAULT")
        LocalBroadcaster.getInstance().register(portraitReceiver, filter)
    }

    private fun fetchConfigAndSave() {
        TaskExecutor.get().execute(object : Runnable {
            override fun run() {
                PaymentApi.get().fetchConfig(object : ResponseCallback {
                    override fun onResponse(data: BaseResponse) {
                        // Only code 1 is handled, and the response is then cast to ConfigResponse.
                        // WalletConfig.config is written on the UI thread.
                        if (data.getCode() == 1) {
                            val event: ConfigResponse = data as ConfigResponse
                            ThreadUtils.runOnUiSafely(object : ActivityRunnable(this@MySettingActivity) {
                                override fun run() {
                                    WalletConfig.config = event.getConfig()
                                }

                            })
                        }
                    }

                })
            }
        })
    }

    private fun refreshSignAndTags() {
        // avatarRow is lateinit. This guard avoids an UninitializedPropertyAccessException if the
        // refresh runs before initSettingItems has built the rows.
        if (!::avatarRow.isInitialized) return
        val info = CtMe.get()
        val or: Optional<String> = info.getDesc()
        var signText: String? = null
        if (or.isPresent()) {
            val info = CtMe.get()
            signText = info.getDesc().get()
        } else{
            signText = getString(R.string.stay_in_touch)
        }
        // signText is always assigned by one of the branches above, so the non-null assertion
        // cannot throw here.
        signItem.setContentText(signText!!)
        tagItem?.setTags(CtMyFacade.get().getMyTags())
        updateSettingRedPoint()
        updateEditRedPoint()
    }

    private fun uploadPortrait(uri: Uri?) {
        if (null == uri) return
        // avatarUrl is set before the upload. The next showMenuPopup then offers the delete entry
        // even before the server answers.
        avatarUrl = uri.toString()

        ImageLoader.with(this)
            .load(uri, object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    currentBmp: Bitmap,
                    glideAnimation: GlideAnimation<in Bitmap>?
                ) {
                    avatarRow.getIvPortrait().setImageDrawable(
                        BitmapDrawable(this@MySettingActivity.getResources(), currentBmp))
                }

            })

        val instance = MessageSender.get()
        val id = CtMe.get().getUserId()
        // uri.path is sent as the single file path. The same code 1824 is cleared and resent when
        // the portrait is deleted.
        val number = CtMe.get().getName()
        instance.send(
            1824,
            id,
            number,
            null,
            listOf(uri.path),
            null
        )

    }

    inner class PersonalInfoListener : DataListenerAdapter() {
        override fun onEditMyInformation(responseData: EditMyInformationResponse) {
            if (responseData.isSuccess()){
                bindAvatarClicks()
            }
        }
    }

    /**
     * Each call returns a new listener. A successful edit of my information re-runs
     * bindAvatarClicks.
     */
    override fun getDataListener(): DataListener {
        return PersonalInfoListener()
    }


    /**
     * Both update checks run on the executor, and their combined result is applied on the UI
     * thread.
     */
    private fun checkPendingUpdates() {
        TaskExecutor.get().execute(object : Runnable {
            override fun run() {
                val fBoolean = UpdateChecker.hasUpdate()
                val hasNewVersion = VersionControl.get().hasNewVersion()
                ThreadUtils.runOnUi(object : Runnable {
                    override fun run() {
                        updateRedPointState(fBoolean || hasNewVersion)
                    }

                })
            }
        })
    }

    private fun updateRedPointState(fBoolean: Boolean) {

    }



    override fun initNavigationBarBack() {
    }

    private fun openShareCard() {
        val intent: Intent = Intent(this, ShareCardToOthers::class.java)
        val my_self_info = CtMe.get()
        if (null != my_self_info) {
            intent.putExtra("CARD_ID", my_self_info.getUserId().toString())
            intent.putExtra("CARD_HEAD_URL", my_self_info.getHeadUrl())
            intent.putExtra("CARD_MOBILENUMBER", my_self_info.getMobileNumber().getNumber().toString())

            intent.putExtra("CARD_COUNTRY_CODE",my_self_info.getMobileNumber().getCountryCode())
            intent.putExtra("CARD_NAME", my_self_info.getName())
            // An absent username is sent as an empty string, never as null.
            intent.putExtra(
                "CARD_USER_NAME",
                if (my_self_info.getUsername().isPresent) my_self_info.getUsername().get() else ""
            )
            intent.putExtra("IS_BOT", false)
            gotoActivity(intent)
        }

    }
    
    private fun showMenuPopup() {
        // The popup is cleared first because items are added on every show. Without the clear,
        // entries would repeat.
        menuPopup.clear()
        menuPopup.addItem(MenuItemStyle.NORMAL, getString(R.string.take_photo), takePhotoItemId)
        menuPopup.addItem(MenuItemStyle.NORMAL, getString(R.string.happening_from_album), albumItemId)
        // The delete entry is offered only when avatarUrl is non-empty. It is filled from CtMe in
        // initSettingItems, by the portrait broadcast and by uploadPortrait, and cleared by
        // delete.
        if (!StringUtil.isEmpty(avatarUrl)) {
            menuPopup.addItem(
                MenuItemStyle.NORMAL,
                getString(R.string.personal_delete_portrait),
                deletePhotoItemId
            )
        }
        menuPopup.show()
    }

    private fun openPersonalSetting() {
        val my_self_info = CtMe.get()

        val intent = Intent()
        intent.setClass(this, PersonalSetting::class.java)
        intent.putExtra("contact_name", my_self_info.getName())
        // getNumber() is passed as-is here, while openShareCard passes its toString(). Receivers
        // must read the matching type.
        intent.putExtra("contact_phone", my_self_info.getMobileNumber().getNumber())
        intent.putExtra("page_title", resources.getString(R.string.personal_details))
        startActivity(intent)
    }

    override fun onItemClick(type: SettingItemType?, v: View?) {
        var intent: Intent? = null
        when (type) {
            SettingItemType.GAME_DETAIL -> {
                intent = Intent(this, MyGameDetailActivity::class.java)
            }
            SettingItemType.SETTING -> {
                intent = Intent(this, SettingActivity::class.java)
            }
            SettingItemType.CHANGE -> {
                intent = Intent(this, ChangeMoneyActivity::class.java)
            }
            SettingItemType.JD_MALL -> openJdMall()
            SettingItemType.CONNECTION -> {
                intent = Intent(this, MyCollectionActivity::class.java)
                intent.putExtra("FORM_COLLECTION_TYPE", 0)
            }
            SettingItemType.SHARE_CARD -> {
                openShareCard()
            }
            SettingItemType.MY_TAG -> {
                intent = Intent(this, MyHobbyActivity::class.java)
            }
            SettingItemType.EDIT -> {
                openPersonalSetting()
            }
            SettingItemType.WALLET -> {
                // Without a valid session, the tap only shows the login tip and the wallet never
                // opens.
                if (!SessionCache.isValid(context)) {
                    ToastUtils.showTextRes(ContextUtils.getAppContext(), R.string.login_tip)
                    return
                }
                // A tap that ClickUtils reports as fast within a 1000 window is dropped. This
                // prevents opening the wallet twice.
                if (ClickUtils.isFastClick(1000)) {
                    return
                }

                // When the locally stored password status is HAS_PASSWORLD, the wallet opens
                // directly. Otherwise openWalletPage asks the Flutter side for the account status.
                if (CtRedPacketFacade.getInstance().getPasswordStore() != null && CtRedPacketFacade.getInstance().getPasswordStore()
                        .getPasswordStatus(CtMe.get().getUserId()) == PasswordStatus.HAS_PASSWORLD
                ) {
                    PageRouter.open(this, "wallet_detail")
                } else {
                    openWalletPage()
                }

            }
            else -> {}
        }
        // Only the branches that build an intent reach gotoActivity. The others navigate by
        // themselves or do nothing.
        if (intent != null) {
            gotoActivity(intent)
        }
    }

    protected fun initRightMenuBar() {
        navigationBar.rightMenuBar.setVisibility(View.VISIBLE)
        var rightMenuBar: RelativeLayout = navigationBar.rightMenuBar
        rightButton.setVisibility(View.GONE)

        var viewGroup: View = layoutInflater.inflate(R.layout.home_titlebar_more, rightMenuBar)
        scanIcon = viewGroup.findViewById(R.id.scan_icon)
        scanIcon.setImageResource(R.drawable.btn_slt_scan_bg)

        var scanButton: RelativeLayout = viewGroup.findViewById(R.id.scan_btn)
        scanButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Scanning starts only when requestCamera returns true. Otherwise the answer
                // arrives in onRequestPermissionsResult, where code 4 starts the scan.
                if (permissionRegister.requestCamera(parent)) {
                    startScan()
                }
            }

        })

        moreIcon = viewGroup.findViewById(R.id.home_title_more_icon)
        moreIcon.setImageResource(R.drawable.btn_slt_setting_bg)

        var settingButton: RelativeLayout = viewGroup.findViewById(R.id.more_setting_btn)
        settingButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent: Intent = Intent(this@MySettingActivity, SettingActivity::class.java)
                gotoActivity(intent)
            }

        })

        settingRedPoint = viewGroup.findViewById(R.id.more_indicator)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tab_more_layout)
        setShanliaoTitle(context.getString(R.string.activity_title_more))
        setThemeStyle(R.color.NewFriendsTitlebarBackground)

        this.initMenuPopup()
        registerPortraitReceiver()

        settingContainer = findViewById(R.id.setting_container)
        initSettingItems()
        val ll_right: RelativeLayout = navigationBar.getRightMenuBar()
        // The right menu bar is hidden here, but initRightMenuBar runs last in onCreate and makes
        // it visible again. Keep that call after this line.
        ll_right.setVisibility(View.GONE)
        navigationBar.getTitleView().setTextColor(resources.getColor(R.color.white_text_color))
        BarUtils.addMarginTopEqualStatusBarHeight(navigationBar)
        registerMotionReceivers()

        // The flag makes onDestroy unregister from both buses only if registration happened, and
        // only once.
        EventBus2.get().register(this)
        EventBusProvider.getEventBus().register(this)
        eventBusRegistered = true

        initRightMenuBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceivers()
        if (eventBusRegistered) {
            EventBus2.get().unregister(this)
            EventBusProvider.getEventBus().unregister(this)
            eventBusRegistered = false
        }
    }

    private fun unregisterReceivers() {
        LocalBroadcaster.getInstance().unregister(motionMoveReceiver)
        LocalBroadcaster.getInstance().unregister(motionUpReceiver)
    }

    @Subscribe
    fun handle(event: UpdateEvent) {
        var flag = event.hasUpdate()
        // Only an event that reports an update triggers a recheck. The check itself runs off the
        // UI thread.
        if (!flag) return
        checkPendingUpdates()

    }

    private fun updateEditRedPoint() {
        var bean = SettingRedPointController.get()
        var flag: Boolean? = bean.hasEditRedPoint()
        if (flag!!) {
            scrollViewUserItem.setRedPiontVisible(View.VISIBLE)
        } else {
            scrollViewUserItem.setRedPiontVisible(View.GONE)
        }
    }

    private fun updateSettingRedPoint() {
        var updateBean = SettingRedPointController.get()
        // Only an explicit true shows the settings red point. Null or false hides it.
        var isAppHasNewVersion: Boolean? = updateBean?.hasSettingRedPoint()
        if (isAppHasNewVersion == true) {
            settingRedPoint.setVisibility(View.VISIBLE)
        } else {
            settingRedPoint.setVisibility(View.GONE)
        }
    }

    override fun onMenuItemClick(itemId: Int, item: MenuItem?, position: Int) {
        var photoManager = PhotoManager.get(context)
        when (itemId) {
            takePhotoItemId -> {
                photoManager.takePhoto()
            }
            albumItemId -> {
                // Request code 202 must match the 202 branch in onActivityResult, which reads the
                // crop URI and uploads it. The second argument is 30 * 1024 = 30720.
                photoManager.pickFromAlbum(202, (30 * 1024).toLong(), 360, 360)
            }
            deletePhotoItemId -> {
                // An empty avatarUrl makes showMenuPopup leave out the delete entry until a new
                // portrait is set.
                avatarUrl = ""
                val numberInfo = ctMe.getName()
                val signature_welcome =
                    ctMe.getDesc().or(ContextUtils.getAppContext().resources.getString(R.string.signature_welcome))

                val personalDetailBean =
                    PersonalDetail(
                        R.id.personal_mm,
                        "",
                        numberInfo,
                        signature_welcome as String?,
                        SettingItemType.PERSONAL_DETAIL
                    )
                avatarRow.setData(personalDetailBean)

                // The pending 1824 send for this user is cleared before an empty path is sent. An
                // earlier upload therefore cannot be delivered after the delete.
                MessageSender.get().clear(1824, CtMe.get().getUserId())

                val instance = MessageSender.get()
                val id = CtMe.get().getUserId()
                val number = CtMe.get().getName()
                instance.send(
                    1824,
                    id,
                    number,
                    null,
                    listOf(""),
                    null
                )


            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An empty result array, as from a cancelled request, is passed to super with no further
        // handling.
        if (grantResults.size <= 0) {
            super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
            )
            return
        }
        // Only request code 4 is handled. A grant starts the scan and a denial shows the denied
        // dialog.
        if (requestCode == 4) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan()
            }else{
                PermissionRegister.get().showDeniedDialog(this)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        var photoManager = PhotoManager.get(this)
        when (requestCode) {
            // Request codes here pair with the photo flows. 202 comes from pickFromAlbum. On 102,
            // result 224 restarts the camera and any other result uploads the crop. On 3025, only
            // result 1 sends the taken photo on to cropping.
            302 -> photoManager.onCropFinished()
            102 -> if (resultCode == 224) {
                PhotoManager.get(context).takePhoto()
            } else {
                val uri = photoManager.getCropUri(intent)
                uploadPortrait(uri)
            }
            202 -> {
                val uri = photoManager.getCropUri(intent)
                uploadPortrait(uri)
            }
            3025 -> {
                if (resultCode == 1) {
                    var loadImageFile = TakePhotoUtils.getInstance(context)
                    val sourceFile = loadImageFile.getPhotoUri()
                    photoManager.cropImage(sourceFile)
                }
            }
            else -> {}
        }
    }

    /**
     * Clicks, update state, the sign and the tags are refreshed every time the tab comes back to
     * the front.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initData() {
        bindAvatarClicks()
        checkPendingUpdates()
        refreshSignAndTags()
    }

    @Subscribe
    fun on(personalDetailEvent: PersonalDetailEvent) {
        // The event may arrive off the main thread, so the refresh is posted to it before views
        // are touched.
        MainThreadHandler.post(object : Runnable {
            override fun run() {
                refreshPersonalDetail()
            }
        })
    }
}
