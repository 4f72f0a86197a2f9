/*
 * Shows a read-only list of supported banks, taken from TimedCache under a fixed key. onCreate
 * loads the list before building the RecyclerView, because the adapter reads supportBankCardList
 * and a lateinit property throws if it is read before it is assigned. Each row shows the bank name
 * with a left icon that BankIconMapper picks from that same name.
 */
package com.melnorix.talkmessage.account.ui.withdraw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.types.StringHolder
import com.google.common.collect.ImmutableList
import com.melnorix.talkmessage.R
import com.melnorix.talkmessage.account.ui.utils.BankIconMapper
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack
import com.melnorix.talkmessage.utils.UiUtils
import com.melnorix.talkmessage.utils.TimedCache
import kotlinx.android.synthetic.main.activity_look_support_bank_card_list.*

class LookSupportBankListActivity : ShanLiaoActivityWithBack() {

    // Assigned once in loadBankCards and never changed afterwards, so the adapter's count and rows
    // stay consistent.
    private lateinit var supportBankCardList: ImmutableList<StringHolder>
    private fun initListView() {
        rvSupportBankList.layoutManager = LinearLayoutManager(context)
        rvSupportBankList.adapter = BankListAdapter()
    }

    private fun loadBankCards() {
        // The list comes from TimedCache under this key. A missing or differently typed entry
        // leaves the list empty.
        @Suppress("UNCHECKED_CAST")
        supportBankCardList = TimedCache.getInstance().take("GET_SUPPORT_BANK_LIST") as? ImmutableList<StringHolder> ?: ImmutableList.of()
    }

    override fun getTitleString(): String {
        return getString(R.string.withdraw_support_bank_card_list_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_support_bank_card_list)
        loadBankCards()
        initListView()
    }

    inner class BankListAdapter : RecyclerView.Adapter<BankListAdapter.BankViewHolder>() {
        inner class BankViewHolder(item: View) : RecyclerView.ViewHolder(item) {
            /**
             * Throws at inflation if item_support_bank_list has no tvBankCardName view.
             */
            val titleView: TextView = item.findViewById(R.id.tvBankCardName)!!
        }

        override fun onBindViewHolder(holder: BankViewHolder, position: Int) {
            // The position always falls within the list, because getItemCount returns its size.
            val bankInfo = supportBankCardList[position]
            (holder.itemView as LinearLayout).setBackgroundResource(R.color.white)
            // The holder's value is used both as the icon lookup key and as the shown label, so
            // the name must match what BankIconMapper expects.
            UiUtils.setTextWithLeftDrawable(holder.titleView, BankIconMapper.getBankIcon(bankInfo.value).iconRes, bankInfo.value)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankViewHolder {
            return BankViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_support_bank_list, parent, false))
        }

        override fun getItemCount(): Int {
            // An empty list from a cache miss gives zero rows rather than an error.
            return supportBankCardList.size
        }
    }
}
