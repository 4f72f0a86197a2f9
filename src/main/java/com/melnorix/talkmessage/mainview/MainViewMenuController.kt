/*
 * Drives the main screen's popup menu and its add-contact sub menu, turning item clicks into
 * activity launches and showing share outcomes as toasts. showPopupMenu has to run first, because
 * it creates popListMenu2 and addContactView, which initAddContactView, dismissAddContactView and
 * isAddContactViewShowing read as lateinit fields. Popup clicks arrive in onPopupItemClick keyed
 * by the id given to addItem, while sub menu clicks arrive in onItemClick with ids 3 to 6. Results
 * come back through handleActivityResult: request code 1 carries a scanned code to UrlRouter, and
 * every other code is handed to shareProxy.
 */
package com.melnorix.talkmessage.mainview

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.melnorix.talkmessage.R
import com.melnorix.talkmessage.chat.bottombar.BottomBarItem
import com.melnorix.talkmessage.chat.search.SearchGroupOrPersonOrNicknameActivity
import com.melnorix.talkmessage.contact.AddContactsByPhoneNumberActivity
import com.melnorix.talkmessage.contact.BottomMenuPopup
import com.melnorix.talkmessage.contact.InviteContactActivity
import com.melnorix.talkmessage.contact.MyQRCodeActivity
import com.melnorix.talkmessage.contact.SubMenuPopup
import com.melnorix.talkmessage.group.CreateGroupChatActivity
import com.melnorix.talkmessage.scan.ScanActivity
import com.melnorix.talkmessage.setting.myself.deeplink.UrlRouter
import com.melnorix.talkmessage.share.ShareCardManager
import com.melnorix.talkmessage.share.ShareManager
import com.melnorix.talkmessage.utils.PermissionUtil
import com.melnorix.talkmessage.utils.ToastUtils
import com.melnorix.talkmessage.widget.menu.ItemClickListener
import com.melnorix.talkmessage.widget.menu.ItemType
import com.melnorix.talkmessage.widget.menu.PopupItem
import com.melnorix.talkmessage.widget.menu.PopupMenu
import com.melnorix.talkmessage.widget.menu.PopupWindowMenu

class MainViewMenuController(private val activity: ShanLiaoActivity) : ItemClickListener,
    BottomMenuPopup.OnItemClickListener, ShareCardManager.ShareListener, ShareManager.ShareCallback {


    /**
     * Replaced by a new SubMenuPopup on every showPopupMenu call; filled and shown only when popup
     * id 1 is clicked.
     */
    private lateinit var addContactView: SubMenuPopup
    private lateinit var popListMenu2: PopupWindowMenu
    private lateinit var popListMenu: PopupMenu

    /**
     * Paired with menuIconIds by index; the loop in initAddContactView walks menuIconIds.indices,
     * so both arrays must keep the same length and order.
     */
    private val menuTitleIds = intArrayOf(
            R.string.add_contact_by_phone,
            R.string.invite_contact,
            R.string.scan,
            R.string.share_qr_code
    )
    private val menuIconIds = intArrayOf(
            R.drawable.ic_contact_add,
            R.drawable.ic_contact_invite,
            R.drawable.ic_contact_scan,
            R.drawable.ic_contact_share
    )
    private lateinit var shareProxy: ShareManager


    /**
     * Clearing before adding keeps repeated openings from stacking duplicate items; refreshPager
     * runs after all items are added and before show.
     */
    private fun initAddContactView() {

        addContactView.setItemClickListener(this)
        addContactView.clearItems()

        for (i in menuIconIds.indices) {
            // Index i becomes item id i + 3, so for i = 2 the scan entry gets id 5, the id
            // onItemClick maps to the camera check and gotoScan.
            addContactView.addItem(i + 3, menuIconIds[i], activity.getString(menuTitleIds[i]))
        }
        addContactView.refreshPager()
        addContactView.show()
    }


    private fun gotoCreateGroup() {
        val intent = Intent(activity, CreateGroupChatActivity::class.java)
        activity.gotoActivity(intent)
    }

    private fun gotoScan() {
        val intent = Intent(activity, ScanActivity::class.java)
        // Request code 1 is the one handleActivityResult treats as a scan result rather than
        // passing to shareProxy.
        activity.gotoActivityForResult(intent, 1)
    }

    private fun gotoSearch() {
        val intent = Intent(activity, SearchGroupOrPersonOrNicknameActivity::class.java)
        activity.gotoActivity(intent)
    }


    override fun onMessage(message: String?) {
        ToastUtils.showToastText(activity, message)
    }

    /**
     * The target and extra arguments are ignored; any failure shows the same toast.
     */
    override fun onShareFailed(target: ShareManager.ShareTarget?, vararg obj: Any) {
        ToastUtils.showToast(activity, R.string.share_fail)
    }

    override fun onShareSucceeded(target: ShareManager.ShareTarget?) {
        ToastUtils.showToast(activity, R.string.share_success)
    }

    fun dismissAddContactView() {
        addContactView.dismiss()
    }

    /**
     * The index values are the ids that initAddContactView assigned, 3 through 6 in menu order.
     */
    override fun onItemClick(index: Int, item: BottomBarItem, position: Int) {
        when (index) {
            3 -> // 添加好友
                activity.gotoActivity(Intent(activity, AddContactsByPhoneNumberActivity::class.java))
            4 -> // 邀请好友
                activity.gotoActivity(Intent(activity, InviteContactActivity::class.java))
            // The permission check uses the activity's parent; when it returns false nothing is
            // launched here.
            5 -> if (PermissionUtil.getInstance().checkCameraPermission(activity.parent)) { // 扫一扫
                gotoScan()
            }
            6 -> activity.gotoActivity(Intent(activity, MyQRCodeActivity::class.java)) // 我的二维码
        }
    }

    override fun onBitmapReady(bitmap: Bitmap?) {
        shareProxy.shareImage(bitmap, false)
    }


    fun isAddContactViewShowing(): Boolean {
        return addContactView.isShowing
    }

    /**
     * Request code 1 matches gotoScan; the scanned text is read from the QRCODE_RESULT extra and
     * handed to UrlRouter with true.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        when (requestCode) {
            1 -> { //扫描二维码回调
                val result = data.getStringExtra("QRCODE_RESULT")
                UrlRouter.getInstance().handleUrl(activity, result, true)
            }
            else -> shareProxy.handleActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * The index values are the ids passed as the last addItem argument in showPopupMenu; ids with
     * no branch do nothing.
     */
    override fun onPopupItemClick(index: Int, item: PopupItem?, position: Int) {
        when (index) {
            0 -> gotoCreateGroup()
            1 -> initAddContactView()
            2 -> if (PermissionUtil.getInstance().checkCameraPermission(activity.parent)) { // 扫一扫
                gotoScan()
            }
            7, 8 -> gotoSearch()
        }
    }


    /**
     * Each call builds a fresh menu anchored to anchorView and a fresh sub menu on the activity's
     * parent, so items and listener are set up again every time.
     */
    fun showPopupMenu(anchorView: View) {
        popListMenu2 = PopupWindowMenu(activity, anchorView)
        addContactView = SubMenuPopup(activity.parent)
        popListMenu2.clearItems()
        popListMenu2.addItem(ItemType.HAVE_ICON_DARK, R.drawable.ic_group_chat, activity.getString(R.string.create_group_chatting), 0)
        // Id 8 is routed to gotoSearch by onPopupItemClick, not to the add contact sub menu.
        popListMenu2.addItem(ItemType.HAVE_ICON_DARK, R.drawable.ic_add_friend, activity.getString(R.string.add_contact), 8)
        popListMenu2.addItem(ItemType.HAVE_ICON_DARK, R.drawable.ic_scan_qr_code, activity.getString(R.string.scan), 2)
        popListMenu2.setListener(this)
        if (popListMenu2.shown) {
            popListMenu.dismiss()
        }
        popListMenu2.show()
    }
}
