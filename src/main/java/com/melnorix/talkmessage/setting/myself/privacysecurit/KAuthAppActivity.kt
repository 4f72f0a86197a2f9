/*
 * Lists the entries the user has authorized, fetched through ChatCommandSender.sendQueryRequest,
 * and lets each one be revoked. A successful non-empty reply fills appList and attaches a new
 * AuthAdapter that wraps that same list, and an empty reply shows the empty tip instead. Each row
 * is an AutoResetHorizontalScrollView that can scroll aside to show a delete button. Delete asks
 * for confirmation in a TextContentDialog and then sends a delete request keyed by the entry's
 * key. On success the adapter removes that entry from the shared list and swaps back to the empty
 * tip when nothing is left. onCreate must bind the three layouts before loading, because both
 * callbacks change their visibility.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.facade.ChatCommandSender
import app.util2.UrlUtils
import app.upload2.UploadCallback
import app.upload2.UploadParams
import com.melnorix.talkmessage.R
import com.melnorix.talkmessage.utils.LoadingUtils
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack
import com.melnorix.talkmessage.utils.CommonFunc
import com.melnorix.talkmessage.utils.UiUtils
import com.melnorix.talkmessage.utils.ToastUtils
import com.melnorix.talkmessage.utils.image.ImageLoader
import com.melnorix.talkmessage.widget.AutoResetHorizontalScrollView
import com.melnorix.talkmessage.widget.RoundedImageView
import com.melnorix.talkmessage.widget.dialog.TextContentDialog
import com.melnorix.talkmessage.widget.listview.MaxValueListView
import app.ticket.store.TicketCode
import app.conversation.TagList

/**
 * Activity for managing and revoking previously authorized access
 */
class KAuthAppActivity : ShanLiaoActivityWithBack() {

    private lateinit var mAppListView: MaxValueListView
    /**
     * The adapter receives this same instance, so its removals after a revoke change this list
     * too.
     */
    private  var appList = java.util.ArrayList<TagList.Tag>()
    /**
     * Assigned only when a query returns at least one entry; nothing reads it before that.
     */
    private lateinit var mAuthAdapter: AuthAdapter

    private lateinit var mEmptyLayout: RelativeLayout
    private lateinit var mTitleLayout: RelativeLayout

    /**
     * Retrieves the current list of authorized application entries
     */
    private fun loadAppList() {
        // Loading is dismissed whatever the result; a non-zero link leaves the views as they were,
        // with no message.
        ChatCommandSender.getInstance().sendQueryRequest(object : UploadCallback {
            override fun execute(responseData: UploadParams) {
                LoadingUtils.dismiss()
                if (responseData.link == 0) {
                    // Assumes a successful query reply is a TagList.
                    val rspData = responseData as TagList
                    val appListData = rspData.tags
                    if(appListData.size>0) {
                        mEmptyLayout.visibility = View.GONE
                        mAppListView.visibility = View.VISIBLE
                        mTitleLayout.visibility = View.VISIBLE
                        // Cleared before copying so a repeated load replaces the entries instead
                        // of appending duplicates.
                        appList.clear()
                        for (i in 0 until appListData.size) {
                            appList.add(appListData[i])
                        }

                        // A fresh adapter is made on every load, always wrapping appList.
                        mAuthAdapter = AuthAdapter(appList, this@KAuthAppActivity)
                        mAppListView.adapter = mAuthAdapter
                        mAuthAdapter.notifyDataSetChanged()
                    }else{
                        mEmptyLayout.visibility = View.VISIBLE
                        mAppListView.visibility = View.GONE
                        mTitleLayout.visibility = View.GONE
                    }

                }
            }
        })
    }

    override fun getTitleString(): String {
        return getString(R.string.privacy_security_auth_manager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kauth_app)
        // These three views must be assigned before loadAppList, whose callback sets their
        // visibility.
        mAppListView = findViewById<MaxValueListView>(R.id.app_list)!!
        mEmptyLayout = findViewById<RelativeLayout>(R.id.empty_tip_rl)!!
        mTitleLayout = findViewById<RelativeLayout>(R.id.set_my_info_rl)!!
        setTitle(getString(R.string.privacy_security_auth_manager))
        // Dismissed in the query callback, or later in a revoke callback for the loading shown
        // there.
        LoadingUtils.showLoading(this)
        loadAppList()
    }

    /**
     * Adapter for displaying authorized applications
     */
    inner class AuthAdapter(
        val list: ArrayList<TagList.Tag>,
        val context: Context
    ) : BaseAdapter() {

        override fun getCount(): Int = list.size

        override fun getItem(position: Int): Any {
            return list[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Uses the view holder pattern: a new row stores its holder in the tag, and a recycled row
         * reads it back. The cast assumes the root of item_authapp_layout is an
         * AutoResetHorizontalScrollView.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val item = list[position]
            var view: View
            var holder: MyViewHodler
            var itemView: AutoResetHorizontalScrollView

            if (convertView == null) {
                // Inflated without a parent, so layout params from the root XML are not applied
                // here.
                view = LayoutInflater.from(context).inflate(R.layout.item_authapp_layout, null)
                itemView = view as AutoResetHorizontalScrollView
                holder = MyViewHodler(view)
                itemView.tag = holder
            } else {
                view = convertView
                itemView = convertView as AutoResetHorizontalScrollView
                holder = itemView.tag as MyViewHodler
            }

            bindItemView(holder, item, context, itemView)
            return view
        }

        /**
         * Populates UI with data and listeners
         */
        private fun bindItemView(
            holder: MyViewHodler,
            item: TagList.Tag,
            context: Context,
            itemView: AutoResetHorizontalScrollView
        ) {
            // value supplies the shown name and label the icon source.
            holder.nameView.text = item.value
            // When UiUtils.isLocalPath accepts the label, it is passed through
            // UrlUtils.resolveUrl. Otherwise it is loaded as given. Both paths fall back to the
            // default head icon.
            if(UiUtils.isLocalPath(item.label)) {
                ImageLoader.create(context).loadWithFallback(
                    UrlUtils.resolveUrl(item.label),
                    holder.appIcon,
                    UiUtils.getCachedDrawable(R.drawable.button_head_icon)
                )
            }else{
                ImageLoader.create(context).loadWithFallback(
                    item.label,
                    holder.appIcon,
                    UiUtils.getCachedDrawable(R.drawable.button_head_icon)
                )
            }
            holder.appIcon.setCornerRadius(context.resources.getDimension(R.dimen.icon_small_corner_radius).toInt())

            // Handle button width measurement
            holder.deleteButton.viewTreeObserver.addOnGlobalLayoutListener(
                ButtonsWidthListener(holder, itemView)
            )

            // Making the content as wide as the screen leaves the delete button past the visible
            // edge until the row is scrolled.
            val layoutParams = holder.itemContainer.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = CommonFunc.getScreenWidth()
            holder.itemContainer.layoutParams = layoutParams

            // Tapping the row body scrolls it back to hide the delete button.
            holder.itemContainer.setOnClickListener(CollapseOnClickListener(itemView))

            holder.deleteButton.setOnClickListener {
                val dialog = TextContentDialog(context)
                dialog.setMessageRes(R.string.delete_cellect_confirm)
                dialog.setTitle(context.getString(R.string.delete_cellect_confirm_title))
                // On confirm, the row is scrolled back and loading is shown. The entry's key is
                // then wrapped in a TicketCode for the server request.
                dialog.setConfirmListener(View.OnClickListener {
                    itemView.scrollToStart()
                    LoadingUtils.showLoading(context)
                    val c = TicketCode(item.key)
                    revokeApp(c);
                })
                // This second dialog handler only collapses the row, and only if it is still on
                // screen.
                dialog.setConfirmButtonListener(View.OnClickListener {
                    if(itemView.isShown) itemView.scrollToStart()
                })
                dialog.show()
            }
        }

        /**
         * Revokes a single authorized entry on the server and removes it from the list
         */
        private fun revokeApp(appId: TicketCode) {
            // On success, the first entry whose key equals appId.code is removed and a success
            // toast is shown. The break stops the loop after removeAt, so indices that shifted are
            // not read. If no entry matches, no toast appears, but the empty check below still
            // runs.
            ChatCommandSender.getInstance().sendDeleteRequest(appId, object : UploadCallback {
                override fun execute(responseData: UploadParams) {
                    LoadingUtils.dismiss()
                    if (responseData.link == 0) {
                        val size = list.size
                        for (i in 0 until size) {
                            if(appId.code == list[i].key){
                                list.removeAt(i)
                                this@AuthAdapter.notifyDataSetChanged()
                                ToastUtils.showToastText(context,context.getString(R.string.auth_del_success))
                                break
                            }
                        }

                        // Once the last entry is gone, the list and header are hidden in favour of
                        // the empty tip, just as on an empty query.
                        if(list.size == 0){
                            mEmptyLayout.visibility = View.VISIBLE
                            mAppListView.visibility = View.GONE
                            mTitleLayout.visibility = View.GONE
                        }
                    }else{
                        ToastUtils.showToastText(context,context.getString(R.string.auth_del_failed))
                    }
                }
            })
        }

        private inner class CollapseOnClickListener(
            private val scrollView: AutoResetHorizontalScrollView
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                // Skips the scroll when the row is not on screen.
                if (scrollView.isShown) scrollView.scrollToStart()
            }
        }

        private inner class ButtonsWidthListener(
            private val holder: MyViewHodler,
            private val scrollView: AutoResetHorizontalScrollView
        ) : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing itself first means each registration runs only once per bind.
                holder.deleteButton.viewTreeObserver.removeOnGlobalLayoutListener(this)
                scrollView.setButtonsWidth(holder.deleteButton.width)
            }
        }
    }

    /**
     * Looks up the four row views once per inflated row, so recycled rows skip findViewById.
     */
    class MyViewHodler(viewItem: AutoResetHorizontalScrollView) {
        val appIcon: RoundedImageView = viewItem.findViewById<RoundedImageView>(R.id.app_icon)!!
        val nameView: TextView = viewItem.findViewById<TextView>(R.id.tag_name)!!
        val deleteButton: TextView = viewItem.findViewById<TextView>(R.id.delete_button)!!
        val itemContainer: RelativeLayout = viewItem.findViewById<RelativeLayout>(R.id.item_container)!!
    }
}
