/*
 * Runs on the group detail screen after a page of records has loaded: it dismisses the loading
 * indicator and fills or extends the activity's adapter. On the first call (activity.isEnabled
 * true) it builds a new adapter, puts the creator row on top, adds the records, attaches the
 * adapter and installs the scroll listener. Later calls only append. It then adds an entry row
 * when more records exist and the packet is of the random-amount split type.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.content.Context;

import app.cache.ActivityRunnable;
import app.privacy.NamedEntity;
import app.redpacket.state.RedPacketSplitType;

import com.google.common.collect.ImmutableMap;
import com.melnorix.talkmessage.account.ui.redpacket2.RedPacketViewData;
import com.melnorix.talkmessage.utils.LoadingUtils;

import java.util.List;

class GroupRedPacketLoadTask extends ActivityRunnable {

    final GroupRedPacketDetailActivity activity;
    final ImmutableMap itemsByKey;
    final List records;

    GroupRedPacketLoadTask(GroupRedPacketDetailActivity activity, Context ctx, ImmutableMap itemsByKey, List records) {
        super(ctx);
        this.activity = activity;
        this.itemsByKey = itemsByKey;
        this.records = records;
    }

    @Override
    public void run() {
        LoadingUtils.dismiss();

        if (activity.isEnabled) {
            activity.adapter = new RedPacketAdapter(activity, activity.isSender, activity.recordDetails, activity.isGroup);
            // The creator row is looked up in itemsByKey under redPacketInfo.getTotal(); the
            // creator item is built from whatever that lookup returns.
            NamedEntity summary = (NamedEntity) this.itemsByKey.get(activity.redPacketInfo.getTotal());
            RedPacketViewData creatorItem = activity.createMemberItem(summary);

            // The creator row goes in before the records, so it sits at position 0 and every
            // record follows it.
            activity.adapter.addItemAtTop(creatorItem);
            activity.adapter.addItems(this.records);
            activity.recyclerView.setAdapter(activity.adapter);
            activity.setupScrollListener();
            // Clearing the flag sends every later page to the append branch; without it each page
            // would replace the adapter and lose earlier rows.
            activity.isEnabled = false;
        } else {
            // A later page that arrives before any adapter exists is dropped rather than added.
            if (activity.adapter != null) {
                activity.adapter.addItems(this.records);
            }
        }

        // View type 3 is the entry that opens the record list
        if (activity.hasMore && !this.records.isEmpty() && activity.recordDetails.getSource() == RedPacketSplitType.ONE_TO_MANY_RANDOM_AMOUNT) {
            RedPacketViewData item = new RedPacketViewData();
            item.setState(3);
            activity.adapter.addItem(item);
        }
    }
}
