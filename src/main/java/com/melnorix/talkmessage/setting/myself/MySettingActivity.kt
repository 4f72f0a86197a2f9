/*
 * Builds a personal profile screen under MainTabBaseActivity: a vertical list of MySettingItem
 * rows, an avatar row and a tag group, all added in order into settingContainer. Row clicks go
 * through onItemClick to other activities, wallet routes or the share-card screen. onCreate must
 * run first: it creates the popup menu, registers the portrait receiver, fills the container,
 * registers the motion receivers and both event buses, then inflates the title-bar buttons.
 * onDestroy undoes the receivers and buses. Each onResume rebinds the avatar row, checks red-dot
 * state in the background and refreshes the signature and tags. Avatar changes start from the
 * portrait's popup menu, go through CropManager, return in onActivityResult and end in
 * uploadPortrait or the delete branch, and both of those call SendBoxManager.createMessage.
 */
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
import app.broadcast.BroadcastHelper
import app.cache.ActivityRunnable
import app.cache.MainThread
import app.callback.listener.ServerListenerAdapter
import app.chat.core.listener.ChatListener
import app.chat.settings.MetaHolder
import app.config.EnvironmentConfig
import app.event.bus.ProfileEventBus
import app.facade.AccountState
import app.facade.ActionGateway
import app.facade.RequestManager
import app.model.marker.PlaceholderMarker
import app.model4.TokenInfo
import app.room.PasswordState
import app.state.SettingsStore
import app.upload2.UploadCallback
import app.upload2.UploadParams
import app.util.collect.StringUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.BarUtils
import com.google.common.base.Optional
import com.google.common.base.Strings
import com.google.common.collect.ImmutableList
import com.google.common.eventbus.Subscribe
import com.lanvevo.android.cache.ContextUtils
import com.melnorix.talkmessage.R
import com.melnorix.talkmessage.account.ui.ChangeMoneyActivity
import com.melnorix.talkmessage.event.EventBusProvider
import com.melnorix.talkmessage.chat.sharecard.ShareCardToOthers
import com.melnorix.talkmessage.contact.MyQRCodeActivity
import com.melnorix.talkmessage.flutter.Http.response.AccountStatus
import com.melnorix.talkmessage.flutter.PageRouter
import com.melnorix.talkmessage.flutter.bridge.ChannelMessageUtil
import com.melnorix.talkmessage.game.MyGameDetailActivity
import com.melnorix.talkmessage.mainview.MainTabBaseActivity
import com.melnorix.talkmessage.mainview.NavigationBar
import com.melnorix.talkmessage.mainview.RedPointStore
import com.melnorix.talkmessage.message.SendBoxManager
import com.melnorix.talkmessage.pay.api.TokenCallback
import com.melnorix.talkmessage.pay.api.TokenManager
import com.melnorix.talkmessage.scan.ScanActivity
import com.melnorix.talkmessage.setting.MyCollectionActivity
import com.melnorix.talkmessage.setting.MyHobbyActivity
import com.melnorix.talkmessage.setting.PersonalSetting
import com.melnorix.talkmessage.setting.crop.CropManager
import com.melnorix.talkmessage.setting.item.SettingItemType
import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener
import com.melnorix.talkmessage.setting.item.model.row.SettingItemRow
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity
import com.melnorix.talkmessage.setting.myself.keepalive.FlagValue
import com.melnorix.talkmessage.setting.myself.mydetails.EditMyNickNameActivity
import com.melnorix.talkmessage.setting.row.impl.row.MyAvatarRow
import com.melnorix.talkmessage.splash.SplashAdUtils
import com.melnorix.talkmessage.task.IoController
import com.melnorix.talkmessage.utils.LoadingUtils
import com.melnorix.talkmessage.utils.MediaPickerLauncher
import com.melnorix.talkmessage.utils.PermissionUtil
import com.melnorix.talkmessage.utils.RepeatGuard
import com.melnorix.talkmessage.utils.ToastUtils
import com.melnorix.talkmessage.utils.VersionUpdateManager
import com.melnorix.talkmessage.utils.UiUtils
import com.melnorix.talkmessage.utils.image.ImageLoader
import com.melnorix.talkmessage.widget.MySettingItem
import com.melnorix.talkmessage.widget.TagGroupView
import com.melnorix.talkmessage.widget.menu.ItemClickListener
import com.melnorix.talkmessage.widget.menu.ItemType
import com.melnorix.talkmessage.widget.menu.PopupItem
import com.melnorix.talkmessage.widget.menu.PopupMenu
import java.util.HashMap

/**
 * 更多->关于我页面
 */
class MySettingActivity : MainTabBaseActivity(), OnSettingItemClickListener, ItemClickListener {
    /**
     * Every row is added here, and rows appear in the order initSettingItems adds them; the two
     * motion receivers walk its children.
     */
    private lateinit var settingContainer: LinearLayout
    /**
     * Assigned in initRightMenuBar; as a lateinit, reading it before that call throws.
     */
    private lateinit var scanIcon: ImageView
    private lateinit var moreIcon: ImageView

    /**
     * Created in initSettingItems during onCreate; refreshSignAndTags checks isInitialized on it
     * before touching any row.
     */
    private lateinit var avatarRow: MyAvatarRow
    private lateinit var signItem: MySettingItem
    /**
     * Nullable, so every use goes through a safe call and a missing tag group is skipped.
     */
    private var tagItem: TagGroupView? = null

    /**
     * The EDIT row; updateEditRedPoint shows or hides its red point.
     */
    private lateinit var scrollViewUserItem: MySettingItem
    private lateinit var walletItem: MySettingItem
    private lateinit var telItem: MySettingItem

    /**
     * Assigned only when SplashAdUtils.hasAdInfo() is true in initAdvertisingRow; reading it in
     * any other case throws UninitializedPropertyAccessException.
     */
    private lateinit var advertisingRow: MySettingItem
    /**
     * Created on every initAdvertisingRow call, whether or not an ad is shown.
     */
    private lateinit var blankLayout: MySettingItem

    /**
     * The more_indicator view found in initRightMenuBar; updateSettingRedPoint needs it assigned,
     * and onCreate does this before any onResume.
     */
    private lateinit var settingRedPoint: View

    /**
     * Last known avatar reference: the encoded title from SettingsStore, a picked URI as a string,
     * or an empty string after delete.
     */
    private var avatarUrl: String? = null

    /**
     * Set only after both buses register in onCreate, so onDestroy unregisters only what was
     * registered.
     */
    private var eventBusRegistered = false

    // 头像菜单弹框
    private lateinit var menuPopup: PopupMenu
    /**
     * These three ids are passed to addTextItemWithId and matched in onPopupItemClick, so they
     * must stay distinct.
     */
    private val takePhotoItemId = 1
    private val albumItemId = 2
    private val deletePhotoItemId = 3

    private val permissionRegister: PermissionUtil = PermissionUtil.getInstance()
    /**
     * Read once when the activity is built; the other methods call SettingsStore.getInstance()
     * again.
     */
    private val ctMe: SettingsStore = SettingsStore.getInstance()

    /**
     * On the portrait-update action, re-reads the encoded title into avatarUrl. This affects only
     * whether the popup offers delete; the avatar row is not rebound here.
     */
    private val portraitReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            var updateSuccess = intent.getBooleanExtra("UPDATE_PROTRAIT_STATES", true)
            if (StringUtils.equalsNullSafe(intent.action, "com.melnorix.talkmessage.activity.update_portrait")) {
                avatarUrl = SettingsStore.getInstance().getEncodedTitle()
            }
        }
    }

    /**
     * On a move broadcast, calls resetLayout on each child of settingContainer that is a
     * MySettingItem; other children are skipped.
     */
    private val motionMoveReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val childCount = settingContainer.childCount
            for (i in 0 until childCount) {
                if (settingContainer.getChildAt(i) is MySettingItem) {
                    val childAt = settingContainer.getChildAt(i)
                    val view = childAt as MySettingItem
                    view.resetLayout()
                }
            }
        }

    }
    /**
     * Same body as motionMoveReceiver, so a move broadcast and an up broadcast reset the rows in
     * the same way.
     */
    private val motionUpReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val childCount = settingContainer.childCount
            for (i in 0 until childCount) {
                if (settingContainer.getChildAt(i) is MySettingItem) {
                    val childAt = settingContainer.getChildAt(i)
                    val view = childAt as MySettingItem
                    view.resetLayout()
                }
            }
        }

    }

    /**
     * Shows a loading dialog, asks the other side of ChannelMessageUtil for "walletAccountStatus",
     * and parses the reply string as AccountStatus JSON to choose a route.
     */
    private fun openWalletPage() {
        LoadingUtils.showLoading(context)
        ChannelMessageUtil.getInstance().sendMessage("walletAccountStatus", "", object : ChannelMessageUtil.ReplyCallback {
            override fun onReply(result: Any?) {
                // Dismissed before any check, so the spinner closes even when the reply is null or
                // a failure.
                LoadingUtils.dismiss()
                // A null reply closes the spinner but opens no page and shows no toast.
                if (result != null) {
                    val status: AccountStatus = GsonUtils.fromJson(result.toString(), AccountStatus::class.java)
                    if (status.isSuccess()) {
                        if (status.data.isSetPassword()) {
                            PageRouter.openRoute(this@MySettingActivity, "wallet_detail")
                        } else {
                            // Without a password set, opens wallet_setting_pwd and passes the
                            // built wallet_detail route URL under the key nextPage.
                            val map: MutableMap<String, Any> = HashMap()
                            val next: String = PageRouter.buildRouteUrl("wallet_detail")
                            map["nextPage"] = next
                            PageRouter.openRouteWithMap(this@MySettingActivity, "wallet_setting_pwd", map)
                        }
                    } else {
                        ToastUtils.showToastText(this@MySettingActivity, status.message)
                    }
                }
            }

        })
    }


    /**
     * Splits an 11-character string as 3-4-4; for example, 13812345678 becomes 138-1234-5678. Any
     * other length, such as a 10-digit number, is returned unchanged.
     */
    private fun formatPhoneNumber(phone: String): String {
        var ret = phone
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
     * Runs TokenManager.ensureToken off the main thread. On success it posts an ActivityRunnable
     * bound to this activity back to the main thread. There it reads the access token and, only if
     * the token is present, opens the mall login page in WebLoadActivity and then calls
     * fetchConfigAndSave. An absent token does nothing, and onFailed ignores the error code.
     */
    private fun openJdMall() {
        IoController.getInstance().runOnBackground(object : Runnable {
            override fun run() {
                TokenManager().ensureToken(object : TokenCallback {
                    override fun onSuccess() {
                        MainThread.postActivityTask(object : ActivityRunnable(this@MySettingActivity) {
                            override fun run() {
                                val gate: ActionGateway = ActionGateway.getInstance()
                                val optional: Optional<String> = gate.getAccessToken()
                                if (optional.isPresent()) {

                                    val gate2: EnvironmentConfig = EnvironmentConfig.getInstance()
                                    // The endpoint and the path are joined with no separator, so
                                    // the URL uses the endpoint string exactly as getEndpoint()
                                    // returns it.
                                    val loginUrl: String =
                                        gate2.getServerConfig().getConfig().getEndpoint() + "jdmall/new/login.do?op_token=" + optional.get()

                                    WebLoadActivity.launchFull(
                                        this@MySettingActivity,
                                        getString(R.string.jd_mall),
                                        loginUrl,
                                        false,
                                        false,
                                        false
                                    )

                                    fetchConfigAndSave()
                                }


                            }
                        })
                    }

                    override fun onFailed(error: Int) {}
                })
            }

        })

    }

    /**
     * Started on the parent activity with request code 1, so Android delivers the result to the
     * parent's onActivityResult, not to this class's.
     */
    private fun startScan() {
        val intent: Intent = Intent(this, ScanActivity::class.java)
        parent.startActivityForResult(intent, 1)
    }


    /**
     * With ad info present, adds the advertising row. A tap on the row goes to
     * AdvertisingRowListener, and its close listener hides the row. Without ad info, adds two
     * MySettingItem(this, true) rows, the same form initSettingItems places between groups.
     */
    private fun initAdvertisingRow() {
        blankLayout = MySettingItem(this, true)
        val showAdvertising: Boolean = SplashAdUtils.hasAdInfo()
        if (showAdvertising) {
            advertisingRow = MySettingItem(
                this,
                SettingItemType.ADVERTISING,
                AdvertisingRowListener,
                object : View.OnClickListener {
                    // Closing hides the row and blankLayout, and SplashAdUtils.showSplashAd()
                    // records the dismissal.
                    override fun onClick(v: View) {
                        UiUtils.setVisibleOrGone(false, advertisingRow)
                        UiUtils.setVisibleOrGone(false, blankLayout)
                        SplashAdUtils.showSplashAd()
                    }

                })
            // showAdvertising is always true on this branch, so the row starts visible.
            UiUtils.setVisibleOrGone(showAdvertising, advertisingRow)
            settingContainer.addView(advertisingRow)
        } else {
            settingContainer.addView(MySettingItem(this, true))
            settingContainer.addView(MySettingItem(this, true))
        }
    }

    /**
     * A singleton object with no reference to the activity; it ignores the type and the view and
     * opens the ad link.
     */
    private object AdvertisingRowListener : OnSettingItemClickListener {
        override fun onItemClick(type: SettingItemType?, view: View?) {
            SplashAdUtils.openAdLink()
        }

    }

    /**
     * Adds rows in this order: avatar, ad area, signature, two spacers, wallet, two spacers,
     * phone, share card, edit, tags. Only the wallet, share-card, edit and tag rows get this
     * activity as click listener; the signature and phone rows get null. The signature row starts
     * with empty text until refreshSignAndTags fills it on resume.
     */
    private fun initSettingItems() {
        var userInfo = ctMe
        avatarUrl = userInfo.getEncodedTitle()

        //头像、手机号、个性签名
        avatarRow = MyAvatarRow(this)
        settingContainer.addView(avatarRow)

        val rightIcon = avatarRow.getRightIcon()
        rightIcon.visibility = View.VISIBLE

        UiUtils.setVisibleOrGone(false, avatarRow.getTvBottomLine())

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

        val info = SettingsStore.getInstance()
        // The phone text is getCurrentCountdown().getDuration() turned into a string, then run
        // through formatPhoneNumber, so only an 11-character value gets dashes.
        var phone = info.getCurrentCountdown().getDuration().toString()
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
        // Tags are read once here; refreshPersonalDetail and refreshSignAndTags later push fresh
        // tags from AccountState into tagItem.
        val lables: ImmutableList<TokenInfo> = AccountState.getInstance().getTags()
        tagItem = TagGroupView(this, tag_title, lables, true, false, SettingItemType.MY_TAG, this)
        settingContainer.addView(tagItem)


    }

    /**
     * Must run before showMenuPopup, because menuPopup is lateinit; onCreate calls it first.
     */
    private fun initMenuPopup() {
        menuPopup = PopupMenu(this)
        menuPopup.setOnItemClickListener(this)
    }

    /**
     * Rebinds the avatar row through buildPersonalDetail, then sets click listeners: the whole row
     * opens PersonalSetting, the name views edit the nickname, the portrait opens the photo menu,
     * and the QR icon opens MyQRCodeActivity. It runs on every onResume and on each qualifying
     * PersonalInfoListener callback, and each run replaces the listeners set before.
     */
    private fun bindAvatarClicks() {
        buildPersonalDetail()
        avatarRow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openPersonalSetting()
            }
        })
        avatarRow.tvName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openEditNickName()
            }

        })

        avatarRow.tvNameAlt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openEditNickName()
            }

        })
        avatarRow.ivPortrait.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showMenuPopup()
            }

        })
        avatarRow.tvNameAlt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent: Intent = Intent(context, EditMyNickNameActivity::class.java)
                startActivity(intent)
            }

        })

        avatarRow.ivMyQrCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The QR screen opens only when SettingsStore has a non-empty title; otherwise the
                // tap does nothing.
                val optional = SettingsStore.getInstance().getTitle()
                if (!StringUtils.isEmpty(optional)) {
                    val kv: Intent = Intent(context, MyQRCodeActivity::class.java)
                    startActivity(kv)
                }
            }

        })
    }

    /**
     * Binds the avatar row with the description as its third field, falling back to the
     * signature_welcome string, and pushes the current tags. buildPersonalDetail puts the
     * contact-number text in that field instead, so what shows depends on which of the two ran
     * last.
     */
    private fun refreshPersonalDetail() {
        val userInfo = SettingsStore.getInstance()
        val personalDetailBean = SettingItemRow(
            R.id.personal_CEtest,
            userInfo.getEncodedTitle(),
            userInfo.getDisplayName(),
            userInfo.getDescription().or(ContextUtils.getAppContext().resources.getString(R.string.signature_welcome)),
            SettingItemType.PERSONAL_DETAIL
        )
        avatarRow.bind(personalDetailBean)
        tagItem?.setTags(AccountState.getInstance().getTags())
    }

    /**
     * Builds the third field as the contact-number label followed by the title; for example, label
     * "L" and title "abc" give "Labc". An empty title gives an empty string. The label is part of
     * the format pattern, so a percent sign in that resource would be read as a format directive.
     */
    private fun buildPersonalDetail() {
        val wxid_title = ContextUtils.getAppContext().getString(R.string.number_of_contact_title)
        val userInfo = SettingsStore.getInstance()
        val str_wx =
            (if (!StringUtils.isEmpty(userInfo.getTitle())) String.format(
                wxid_title + "%s", SettingsStore.getInstance().getTitle()
            )
            else "")


        val personalDetailBean =
            SettingItemRow(R.id.personal_CEtest, userInfo.getEncodedTitle(), userInfo.getDisplayName(), str_wx, SettingItemType.PERSONAL_DETAIL)
        avatarRow.bind(personalDetailBean)

    }

    /**
     * Both filters carry the DEFAULT category and go through BroadcastHelper; unregisterReceivers
     * removes both in onDestroy.
     */
    private fun registerMotionReceivers() {
        var filter: IntentFilter = IntentFilter("BASE_VIEW_MOTION_EVENT_ACTION_MOVE_RECEIVED")
        filter.addCategory("android.intent.category.DEFAULT")
        BroadcastHelper.getInstance().registerReceiver(motionMoveReceiver, filter)

        var filter2: IntentFilter = IntentFilter("BASE_VIEW_MOTION_EVENT_ACTION_UP_RECEIVED")
        filter2.addCategory("android.intent.category.DEFAULT")
        BroadcastHelper.getInstance().registerReceiver(motionUpReceiver, filter2)
    }


    private fun registerPortraitReceiver() {
        val filter = IntentFilter("com.melnorix.talkmessage.activity.update_portrait")
        // A priority of -100 matters only for ordered delivery, where receivers with a higher
        // priority run before this one.
        filter.priority = -100
        filter.addCategory("android.intent.category.DEFAULT")
        BroadcastHelper.getInstance().registerReceiver(portraitReceiver, filter)
    }

    /**
     * Fired from openJdMall after the mall page opens. Nothing waits for the answer, and the
     * callback body is empty.
     */
    private fun fetchConfigAndSave() {
        IoController.getInstance().runOnBackground(object : Runnable {
            override fun run() {
                // The wallet config the request brings back is kept by RequestManager itself (its
                // source), so nothing is left to do with the answer here.
                RequestManager.getInstance().sendRequest(object : UploadCallback {
                    override fun execute(data: UploadParams) {
                    }

                })
            }
        })
    }

    /**
     * Returns early until initSettingItems has created the rows. The signature shows the
     * description if present, else the stay_in_touch string; this is a different fallback from
     * refreshPersonalDetail's signature_welcome. Then it refreshes tags and both red points.
     */
    private fun refreshSignAndTags() {
        if (!::avatarRow.isInitialized) return
        val info = SettingsStore.getInstance()
        val or: Optional<String> = info.getDescription()
        var signText: String? = null
        if (or.isPresent()) {
            val info = SettingsStore.getInstance()
            signText = info.getDescription().get()
        } else{
            signText = getString(R.string.stay_in_touch)
        }
        signItem.setContentText(signText!!)
        tagItem?.setTags(AccountState.getInstance().getTags())
        updateSettingRedPoint()
        updateEditRedPoint()
    }

    /**
     * A null URI is ignored. Otherwise avatarUrl takes the URI string, so the delete entry appears
     * next time, and the bitmap loads into the portrait asynchronously. Meanwhile createMessage is
     * called at once with 1824, the user id, the display name and a one-item list holding
     * uri.path.
     */
    private fun uploadPortrait(uri: Uri?) {
        if (null == uri) return
        avatarUrl = uri.toString()

        ImageLoader.create(this)
            .loadIntoTarget(uri, object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    currentBmp: Bitmap,
                    glideAnimation: GlideAnimation<in Bitmap>?
                ) {
                    // Wrapping the bitmap with this activity's Resources sets the drawable's
                    // target density from the current display.
                    avatarRow.getIvPortrait().setImageDrawable(
                        BitmapDrawable(this@MySettingActivity.getResources(), currentBmp))
                }

            })

        val instance = SendBoxManager.getInstance()
        val id = SettingsStore.getInstance().getUserId()
        val number = SettingsStore.getInstance().getDisplayName()
        instance.createMessage(
            1824,
            id,
            number,
            null,
            listOf(uri.path),
            null
        )

    }

    /**
     * An inner class so it can call bindAvatarClicks; it rebinds the avatar row only when
     * responseData.getSource() is true.
     */
    inner class PersonalInfoListener : ServerListenerAdapter() {
        override fun onEditMyInformation(responseData: MetaHolder) {
            if (responseData.getSource()){
                bindAvatarClicks()
            }
        }
    }

    /**
     * Returns a new listener instance on every call.
     */
    override fun getDataListener(): ChatListener {
        return PersonalInfoListener()
    }


    /**
     * Reads both red-dot conditions off the main thread, then posts their OR to the main thread.
     * For example, no update red dot but a newer version available gives true.
     */
    private fun checkPendingUpdates() {
        IoController.getInstance().runOnBackground(object : Runnable {
            override fun run() {
                val fBoolean = RedPointStore.getInstance().shouldShowUpdateRedDot()
                val hasNewVersion = VersionUpdateManager.getInstance().isNeedUpdate()
                MainThread.postRunnable(object : Runnable {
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

    /**
     * Passes profile fields as extras to ShareCardToOthers. The mobile extra is getDuration() as
     * an unformatted string, unlike the dashed text in the phone row. The user name becomes an
     * empty string when the title is null, and IS_BOT is always false.
     */
    private fun openShareCard() {
        val intent: Intent = Intent(this, ShareCardToOthers::class.java)
        val my_self_info = SettingsStore.getInstance()
        if (null != my_self_info) {
            intent.putExtra("CARD_ID", my_self_info.getUserId().toString())
            intent.putExtra("CARD_HEAD_URL", my_self_info.getAvatar())
            intent.putExtra("CARD_MOBILENUMBER", my_self_info.getCurrentCountdown().getDuration().toString())

            intent.putExtra("CARD_COUNTRY_CODE",my_self_info.getCurrentCountdown().getId())
            intent.putExtra("CARD_NAME", my_self_info.getDisplayName())
            intent.putExtra(
                "CARD_USER_NAME",
                Strings.nullToEmpty(my_self_info.getTitle())
            )
            intent.putExtra("IS_BOT", false)
            gotoActivity(intent)
        }

    }
    
    private fun showMenuPopup() {
        // The same PopupMenu is reused on every portrait tap, so it is cleared first and entries
        // do not pile up across taps.
        menuPopup.clearItems()
        menuPopup.addTextItemWithId(ItemType.NORMAL, getString(R.string.take_photo), takePhotoItemId)
        menuPopup.addTextItemWithId(ItemType.NORMAL, getString(R.string.happening_from_album), albumItemId)
        // The delete entry is offered only when avatarUrl is non-empty. It is filled from SettingsStore in
        // initSettingItems, by the portrait broadcast and by uploadPortrait, and cleared by
        // delete.
        if (!StringUtils.isEmpty(avatarUrl)) {
            menuPopup.addTextItemWithId(
                ItemType.NORMAL,
                getString(R.string.personal_delete_portrait),
                deletePhotoItemId
            )
        }
        menuPopup.show()
    }

    /**
     * Passes contact_phone as the raw getDuration() value, not the string form that openShareCard
     * puts in its intent.
     */
    private fun openPersonalSetting() {
        val my_self_info = SettingsStore.getInstance()

        val intent = Intent()
        intent.setClass(this, PersonalSetting::class.java)
        intent.putExtra("contact_name", my_self_info.getDisplayName())
        intent.putExtra("contact_phone", my_self_info.getCurrentCountdown().getDuration())
        intent.putExtra("page_title", resources.getString(R.string.personal_details))
        startActivity(intent)
    }

    /**
     * GAME_DETAIL, SETTING, CHANGE, CONNECTION and MY_TAG only build an intent, which gotoActivity
     * starts at the end. JD_MALL, SHARE_CARD, EDIT and WALLET handle themselves and leave intent
     * null. A null type or any other type does nothing.
     */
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
                // A logged-out user gets a toast and no wallet page.
                if (!SettingsStore.getInstance().isLoggedIn()) {
                    ToastUtils.showToast(ContextUtils.getAppContext(), R.string.login_tip)
                    return
                }
                // When RepeatGuard.isWithinInterval(1000L) returns true, the tap is dropped, so
                // rapid repeat taps do not open the wallet twice.
                if (RepeatGuard.isWithinInterval(1000L)) {
                    return
                }

                // If RequestManager already has a source that reports HAS_PASSWORLD for this user,
                // it goes straight to wallet_detail. A null source or any other state asks through
                // openWalletPage.
                if (RequestManager.getInstance().getSource() != null && RequestManager.getInstance().getSource()
                        .getPasswordState(SettingsStore.getInstance().getUserId()) == PasswordState.HAS_PASSWORLD
                ) {
                    PageRouter.openRoute(this, "wallet_detail")
                } else {
                    openWalletPage()
                }

            }
            else -> {}
        }
        if (intent != null) {
            gotoActivity(intent)
        }
    }

    /**
     * Shows the right menu bar and hides the base rightButton. Called after onCreate hides the
     * bar, so this call decides the final visibility.
     */
    protected fun initRightMenuBar() {
        navigationBar.rightMenuBar.setVisibility(View.VISIBLE)
        var rightMenuBar: RelativeLayout = navigationBar.rightMenuBar
        rightButton.setVisibility(View.GONE)

        // Inflating with a root attaches the layout to rightMenuBar and returns that root, so the
        // lookups below search the bar.
        var viewGroup: View = layoutInflater.inflate(R.layout.home_titlebar_more, rightMenuBar)
        scanIcon = viewGroup.findViewById<ImageView>(R.id.scan_icon)!!
        scanIcon.setImageResource(R.drawable.btn_slt_scan_bg)

        var scanButton: RelativeLayout = viewGroup.findViewById<RelativeLayout>(R.id.scan_btn)!!
        scanButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When the check returns false, no scan starts here; onRequestPermissionsResult
                // starts the scan for request code 4 once the permission is granted.
                if (permissionRegister.checkCameraPermission(parent)) {
                    startScan()
                }
            }

        })

        moreIcon = viewGroup.findViewById<ImageView>(R.id.home_title_more_icon)!!
        moreIcon.setImageResource(R.drawable.btn_slt_setting_bg)

        var settingButton: RelativeLayout = viewGroup.findViewById<RelativeLayout>(R.id.more_setting_btn)!!
        settingButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent: Intent = Intent(this@MySettingActivity, SettingActivity::class.java)
                gotoActivity(intent)
            }

        })

        settingRedPoint = viewGroup.findViewById<View>(R.id.more_indicator)!!
    }

    /**
     * Order matters: the container must be found before initSettingItems, the popup must exist
     * before any portrait tap, and initRightMenuBar runs last so its VISIBLE overrides the GONE
     * set just before it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tab_more_layout)
        setShanliaoTitle(context.getString(R.string.activity_title_more))
        setThemeStyle(R.color.NewFriendsTitlebarBackground)

        this.initMenuPopup()
        registerPortraitReceiver()

        settingContainer = findViewById<LinearLayout>(R.id.setting_container)!!
        initSettingItems()
        val ll_right: RelativeLayout = navigationBar.getRightMenuBar()
        ll_right.setVisibility(View.GONE)
        navigationBar.getTitleView().setTextColor(resources.getColor(R.color.white_text_color))
        // Pushes the navigation bar down by the status-bar height.
        BarUtils.addMarginTopEqualStatusBarHeight(navigationBar)
        registerMotionReceivers()

        ProfileEventBus.getInstance().register(this)
        EventBusProvider.getEventBus().register(this)
        eventBusRegistered = true

        initRightMenuBar()
    }

    /**
     * Receivers are unregistered every time; the buses only when the flag shows they were
     * registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceivers()
        if (eventBusRegistered) {
            ProfileEventBus.getInstance().unregister(this)
            EventBusProvider.getEventBus().unregister(this)
            eventBusRegistered = false
        }
    }

    private fun unregisterReceivers() {
        BroadcastHelper.getInstance().unregisterReceiver(motionMoveReceiver)
        BroadcastHelper.getInstance().unregisterReceiver(motionUpReceiver)
        BroadcastHelper.getInstance().unregisterReceiver(portraitReceiver)
    }

    /**
     * Guava EventBus subscriber. Events whose getEnabled() is false are ignored; enabled ones
     * trigger checkPendingUpdates.
     */
    @Subscribe
    fun handle(event: FlagValue) {
        var flag = event.getEnabled()
        if (!flag) return
        checkPendingUpdates()

    }

    /**
     * A true flag from RedPointStore shows the EDIT row's red point; false hides it.
     */
    private fun updateEditRedPoint() {
        var bean = RedPointStore.getInstance()
        var flag: Boolean? = bean.shouldShowEditMyInfoRedPoint()
        if (flag!!) {
            scrollViewUserItem.setRedPiontVisible(View.VISIBLE)
        } else {
            scrollViewUserItem.setRedPiontVisible(View.GONE)
        }
    }

    /**
     * Only an explicit true shows the dot; false or null hides it.
     */
    private fun updateSettingRedPoint() {
        var updateBean = RedPointStore.getInstance()
        var isAppHasNewVersion: Boolean? = updateBean?.shouldShowSettingsRedPoint()
        if (isAppHasNewVersion == true) {
            settingRedPoint.setVisibility(View.VISIBLE)
        } else {
            settingRedPoint.setVisibility(View.GONE)
        }
    }

    /**
     * The camera and album entries pass the same arguments to CropManager, so both flows return
     * through the same result handling. Delete clears avatarUrl, so delete is no longer offered,
     * and rebinds the row with an empty avatar and the signature fallback. It then calls
     * updateStatus and createMessage with 1824 and a one-item list holding an empty string in
     * place of a path.
     */
    override fun onPopupItemClick(itemId: Int, item: PopupItem?, position: Int) {
        var photoManager = CropManager.getInstance(context)
        when (itemId) {
            takePhotoItemId -> {
                photoManager.openCamera(202, 30 * 1024, 360, 360)
            }
            albumItemId -> {
                photoManager.pickFromAlbum(202, 30 * 1024, 360, 360)
            }
            deletePhotoItemId -> {
                avatarUrl = ""
                val numberInfo = ctMe.getDisplayName()
                val signature_welcome =
                    ctMe.getDescription().or(ContextUtils.getAppContext().resources.getString(R.string.signature_welcome))

                // Uses R.id.personal_mm, while refreshPersonalDetail and buildPersonalDetail bind
                // with R.id.personal_CEtest.
                val personalDetailBean =
                    SettingItemRow(
                        R.id.personal_mm,
                        "",
                        numberInfo,
                        signature_welcome as String?,
                        SettingItemType.PERSONAL_DETAIL
                    )
                avatarRow.bind(personalDetailBean)

                SendBoxManager.getInstance().updateStatus(1824, SettingsStore.getInstance().getUserId())

                val instance = SendBoxManager.getInstance()
                val id = SettingsStore.getInstance().getUserId()
                val number = SettingsStore.getInstance().getDisplayName()
                instance.createMessage(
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
        // An empty grantResults array, which Android delivers when a permission request is
        // interrupted, goes to super and stops here.
        if (grantResults.size <= 0) {
            super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
            )
            return
        }
        // Only the first grant result is checked: granted starts the scan, and anything else shows
        // the denied dialog.
        if (requestCode == 4) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan()
            }else{
                PermissionUtil.getInstance().showPermissionDeniedDialog(this)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        var photoManager = CropManager.getInstance(this)
        when (requestCode) {
            // Request codes here pair with the photo flows. 202 comes from openCamera and
            // pickFromAlbum. On 102, result 224 restarts the camera and any other result uploads the
            // crop. On 3025, only result 1 sends the taken photo on to cropping.
            302 -> photoManager.startCrop()
            102 -> if (resultCode == 224) {
                CropManager.getInstance(context).openGallery()
            } else {
                // getCropResult may give null, which ends at uploadPortrait's null check with no
                // upload.
                val uri = photoManager.getCropResult(intent)
                uploadPortrait(uri)
            }
            // This branch uploads whatever getCropResult returns, without looking at resultCode.
            CropManager.REQUEST_RESULT -> {
                val uri = photoManager.getCropResult(intent)
                uploadPortrait(uri)
            }
            3025 -> {
                if (resultCode == 1) {
                    // The photo URI comes from the MediaPickerLauncher singleton, not from the
                    // returned intent.
                    var loadImageFile = MediaPickerLauncher.getInstance(context)
                    val sourceFile = loadImageFile.getPhotoUri()
                    photoManager.cropImage(sourceFile)
                }
            }
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * Rebinding the avatar row first resets its third field to the contact-number text; the
     * red-dot check then runs in the background while the signature, tags and red points refresh
     * at once.
     */
    private fun initData() {
        bindAvatarClicks()
        checkPendingUpdates()
        refreshSignAndTags()
    }

    /**
     * Guava EventBus calls subscribers on the posting thread, so the refresh is posted to the main
     * thread before it touches views.
     */
    @Subscribe
    fun on(personalDetailEvent: PlaceholderMarker) {
        MainThread.postRunnable(object : Runnable {
            override fun run() {
                refreshPersonalDetail()
            }
        })
    }
}
