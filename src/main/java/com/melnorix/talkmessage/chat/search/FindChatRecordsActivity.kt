/*
 * Lets the user pick how to search a chat's records: tapping the search box or a tile in a grid of
 * tags opens the search page for that mode. The room type and user id come in as ROOM_TYPE and
 * USER_ID extras, and getRoomType and launchSearchPage read them from the intent on each use
 * rather than storing them. Group rooms get an extra member tile, and RecordTagAdapter styles each
 * tile from the same room type. Search pages are opened for a result, and onActivityResult closes
 * this page when one returns either of two codes.
 */
package com.melnorix.talkmessage.chat.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.chat.type.ChatType
import com.melnorix.talkmessage.R
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack
import kotlinx.android.synthetic.main.activity_chat_record_find_type.*

class FindChatRecordsActivity : ShanLiaoActivityWithBack() {

    override fun getTitleString(): String {
        return  getString(R.string.search_chat_chat)
    }


    // Only the result code is checked, not the request code, so either code closes this page
    // whether it comes from a launchSearchPage page or from the member list; any other code leaves
    // the page open.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pass these result codes of the search pages on and close this page
        if (resultCode == 291) {
            setResult(291)
            finish()
        }
        if (resultCode == 258) {
            setResult(258)
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeStyle(2131100107)
        flNavigationBar.visibility = View.GONE
        setContentView(R.layout.activity_chat_record_find_type)

        initRecyclerView()

        // The search box is not edited here; tapping it opens the free-text search page with the
        // shared search bar transition.
        etSearchContent.setOnClickListener {
            launchSearchPage(Intent(this@FindChatRecordsActivity, SearchChatRecordActivity::class.java))
        }

        // Cancel behaves exactly like the system back action.
        tvSearchCancel.setOnClickListener {
            onBackPressed()
        }

    }


    // Copies ROOM_TYPE, defaulting to a private chat, and USER_ID, defaulting to -1, from this
    // activity's intent onto the given intent, then starts it for a result with request code 1.
    private fun launchSearchPage(intent: Intent){
        intent.putExtra("ROOM_TYPE",  getIntent().getIntExtra("ROOM_TYPE", ChatType.PRIVATE_CHAT.value))
        intent.putExtra("USER_ID", getIntent().getLongExtra("USER_ID", -1))

        // The search container is the shared element under the transition name llSearchContainer,
        // so the target page's view must carry that same name for the animation to link the two.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, llSearchContainer, "llSearchContainer")
        startActivityForResult(intent, 1, options.toBundle())
    }


    // Builds the tile grid, which has three columns for every room type, with the tiles in the
    // order added below and the member tile only for group rooms.
    private fun initRecyclerView() {
        val roomType = getRoomType()
        if (roomType == ChatType.GROUP_CHAT.value) {
            rvChatRecordTag.layoutManager = GridLayoutManager(context, 3)
        } else {
            rvChatRecordTag.layoutManager = GridLayoutManager(context, 3)
        }

        // Each item is a one-entry map from a string resource id, used as the label and as the
        // tile's identity in the click handler and the adapter, to a drawable resource id.
        val recordTagList = ArrayList<Map<Int, Int>>()
        if (roomType == ChatType.GROUP_CHAT.value) {
            recordTagList.add(
                mapOf(R.string.search_member to R.drawable.ic_chat_record_nickname)
            )
        }
        recordTagList.add(
            mapOf(R.string.title_time to R.drawable.ic_chat_record_time)
        )

        recordTagList.add(
            mapOf(R.string.search_pictures_and_videos to R.drawable.ic_chat_record_image)
        )
        recordTagList.add(
            mapOf(R.string.search_file to R.drawable.ic_chat_record_file)
        )
        recordTagList.add(
            mapOf(R.string.search_link to R.drawable.ic_chat_record_link)
        )

        val recordListAdapter = RecordTagAdapter(roomType, R.layout.list_chat_record_tag, recordTagList)
        rvChatRecordTag.adapter = recordListAdapter

        recordListAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The cast is unchecked, but every item added above is such a map; keys.first()
                // would throw on an empty map.
                val map: Map<Int, Int> = adapter.data[position] as Map<Int, Int>
                when (map.keys.first()) {
                    // The member search does not go through launchSearchPage, so it opens without
                    // the shared transition; it forwards ROOM_TYPE with default 0 and passes
                    // USER_ID on as INTENT_KEY_GROUPID.
                    R.string.search_member -> {
                        val intent = Intent(context, SearchGroupMemberListActivity::class.java)
                        intent.putExtra("ROOM_TYPE", getIntent().getIntExtra("ROOM_TYPE", 0))
                        intent.putExtra("INTENT_KEY_GROUPID", getIntent().getLongExtra("USER_ID", 0))
                        startActivityForResult(intent, 1)
                    }
                    R.string.title_time -> {
                        launchSearchPage(Intent(this@FindChatRecordsActivity, SearchChatRecordByTimeActivity::class.java))
                    }
                    R.string.search_file -> {
                        launchSearchPage(Intent(this@FindChatRecordsActivity, SearchChatFileActivity::class.java))
                    }
                    R.string.search_pictures_and_videos -> {
                        launchSearchPage(Intent(this@FindChatRecordsActivity, SearchChatImageOrVideoActivity::class.java))
                    }
                    R.string.search_link -> {
                        launchSearchPage(Intent(this@FindChatRecordsActivity, SearchChatLinkActivity::class.java))
                    }
                }
            }
        })
    }


    // A missing ROOM_TYPE is read as a private chat, so the member tile is left out.
    private fun getRoomType(): Int {
        return getIntent().getIntExtra("ROOM_TYPE", ChatType.PRIVATE_CHAT.value)
    }

    // Binds a tile's label and icon from its map entry, then sets the separator and top line from
    // the label and roomType.
    class RecordTagAdapter(val roomType: Int, layoutResId: Int, data: MutableList<Map<Int, Int>>) : BaseQuickAdapter<Map<Int, Int>, BaseViewHolder>(layoutResId, data) {
        override fun convert(holder: BaseViewHolder, item: Map<Int, Int>) {
            holder.setText(R.id.recordTagName, item.keys.first())
            holder.setImageResource(R.id.ivRecordTag, item.values.first())
            // Both views are set on every bind because recycled holders keep the visibility from
            // the tile they showed before. The top line is always hidden; a group room lists
            // member, time, pictures, file, link and shows the separator on time, pictures and
            // link, while other rooms list time, pictures, file, link and show it on pictures and
            // file.
            when (item.keys.first()) {
                R.string.search_member -> {
                    if (roomType == ChatType.GROUP_CHAT.value) {
                        holder.getView<View>(R.id.contentSeparator).visibility = View.GONE
                        holder.getView<View>(R.id.topLine).visibility = View.GONE
                    } else {
                        holder.getView<View>(R.id.contentSeparator).visibility = View.GONE
                        holder.getView<View>(R.id.topLine).visibility = View.GONE
                    }
                }
                R.string.title_time -> {
                    if (roomType == ChatType.GROUP_CHAT.value) {
                        holder.getView<View>(R.id.contentSeparator).visibility = View.VISIBLE
                        holder.getView<View>(R.id.topLine).visibility = View.GONE
                    } else {
                        holder.getView<View>(R.id.contentSeparator).visibility = View.GONE
                        holder.getView<View>(R.id.topLine).visibility = View.GONE
                    }
                }
                R.string.search_file -> {
                    if (roomType == ChatType.GROUP_CHAT.value) {
                        holder.getView<View>(R.id.contentSeparator).visibility = View.GONE
                        holder.getView<View>(R.id.topLine).visibility = View.GONE
                    } else {
                        holder.getView<View>(R.id.contentSeparator).visibility = View.VISIBLE
                        holder.getView<View>(R.id.topLine).visibility = View.GONE
                    }
                }
                R.string.search_pictures_and_videos -> {
                    if (roomType == ChatType.GROUP_CHAT.value) {
                        holder.getView<View>(R.id.contentSeparator).visibility = View.VISIBLE
                        holder.getView<View>(R.id.topLine).visibility = View.GONE
                    } else {
                        holder.getView<View>(R.id.contentSeparator).visibility = View.VISIBLE
                        holder.getView<View>(R.id.topLine).visibility = View.GONE
                    }
                }
                R.string.search_link -> {
                    if (roomType == ChatType.GROUP_CHAT.value) {
                        holder.getView<View>(R.id.contentSeparator).visibility = View.VISIBLE
                        holder.getView<View>(R.id.topLine).visibility = View.GONE
                    } else {
                        holder.getView<View>(R.id.contentSeparator).visibility = View.GONE
                        holder.getView<View>(R.id.topLine).visibility = View.GONE
                    }
                }
            }
        }
    }
}
