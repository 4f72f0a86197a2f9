/*
 * Shows the claim list for a group red packet in a RecyclerView, on top of the base detail
 * activity. loadRecords collects the user ids held in each record summary's size field and
 * batch-fetches those members on a background thread. It then wraps each summary in a
 * RedPacketViewData, using the member's status as title and name as remark. The map and list go to
 * a GroupRedPacketLoadTask posted to the main thread. createMemberItem builds a row either from a
 * member or from the packet's own title and wish.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.MainThread;
import app.facade.BatchFacade;
import app.model.page.RecordHolder;
import app.privacy.NamedEntity;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.redpacket2.RedPacketViewData;
import com.melnorix.talkmessage.task.IoController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupRedPacketDetailActivity extends RedPacketDetailActivity {
    RecyclerView recyclerView;
    /**
     * The scroll listener calls getItemCount on this, so it must be assigned before scroll events
     * arrive.
     */
    RedPacketAdapter adapter;
    private LinearLayoutManager layoutManager;


    @Override
    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recycler_view);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of the list.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    protected void readIntentData() {
        super.readIntentData();

    }

    @Override
    protected void loadRecords() {

        IoController.getInstance().runOnBackground(() -> {
            // A set, so a user who appears in several summaries is fetched only once. The second
            // loop still makes one row per summary.
            Set<Long> uids = new HashSet<>();
            for (RecordHolder.RecordSummary summary : recordDetails.getItems()) {
                uids.add(summary.getSize());
            }
            ImmutableMap<Long, NamedEntity> memberMap = BatchFacade.getInstance().fetchByIds(redPacketInfo.getCount(), ImmutableSet.copyOf(uids));
            List<RedPacketViewData> members = new ArrayList<>();
            for (RecordHolder.RecordSummary summary : recordDetails.getItems()) {
                RedPacketViewData item = new RedPacketViewData(summary);
                // Ids missing from the fetched map give null here, and those rows keep only the
                // summary data.
                NamedEntity entity = memberMap.get(summary.getSize());
                if (entity != null) {
                    item.setTitle(entity.getStatus());
                    item.setRemark(entity.getName());
                }
                // Every row loaded here gets state 1, while rows from createMemberItem get state
                // 0.
                item.setState(1);
                members.add(item);
            }
            // View changes happen in the posted task, because this lambda runs off the main
            // thread.
            MainThread.postActivityTask(new GroupRedPacketLoadTask(this, this, memberMap, members));

        });
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_red_packet_detail;
    }

    final void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Requests the next page once the last item is reached by a mainly vertical scroll
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy*dy > dx*dx accepts mainly vertical scrolls. For example, dx=3, dy=5 gives 25
                // > 9 and passes, while dx=5, dy=3 fails. isLoading is set before requestDetail so
                // that further scroll events do not repeat the request.
                if (!isLoading && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && dy * dy > dx * dx) {
                    if (!hasMore) {
                        isLoading = true;
                        requestDetail();
                    }
                }
            }
        });
    }

    /**
     * Builds a state-0 row from the member's name and status. If the argument is null, it falls
     * back to the packet info's title and wish, so a filled row is still returned.
     */
    final RedPacketViewData createMemberItem(NamedEntity entity) {
        RedPacketViewData item = new RedPacketViewData();
        item.setState(0);
        if (entity != null) {
            item.setRemark(entity.getName());
            item.setTitle(entity.getStatus());
        } else {
            item.setRemark(redPacketInfo.getTitle());
            item.setTitle(redPacketInfo.getWish());
        }
        return item;
    }

}
