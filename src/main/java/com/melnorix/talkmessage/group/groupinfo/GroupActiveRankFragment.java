/*
 * Shows a ranking of a group's members, page by page, for the host activity's chosen metric and
 * period. fetchRanking asks BatchFacade for 12 entries from an offset; its callback turns the
 * snapshot into MemberSummary entries and hands them to showRanking. showRanking checks that the
 * reply still matches the host's filter, then fills or extends the adapter and stores the next
 * offset and whether loading is done. Scrolling to the end calls reload with the stored offset
 * until loading is done, while changeFilter and view creation restart from offset 0, which makes
 * the adapter replace its rows. The host must be a GroupActiveStatisticsActivity, since it is cast
 * to that type.
 */
package com.melnorix.talkmessage.group.groupinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.facade.BatchFacade;
import c.h.b.l.group.summary.MemberSummary;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.group.duration.Duration;
import app.model.bonus.BonusMetric;
import d.a.a.b.b.a.g.p0.events.Snapshot;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.game.UserActiveDetailActivity;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.listview.PagingListView;

import java.util.ArrayList;

public class GroupActiveRankFragment extends Fragment {

    private View rootView;
    private PagingListView listView;
    private GroupActiveRankAdapter adapter;
    private BonusMetric sortType = BonusMetric.ACTIVE_VALUE;
    private Duration period = Duration.SEVEN_DAYS;
    private RelativeLayout emptyView;
    /**
     * Offset for the next page, taken from the last accepted snapshot's version; reload sends it.
     */
    private long nextOffset = 0;
    /**
     * Holds only the latest page; the adapter copies it, so clearing it does not touch rows
     * already shown.
     */
    private ArrayList<MemberSummary> items = new ArrayList<>();
    /**
     * Set from the last accepted reply; once true, scrolling to the end stops asking for more
     * pages.
     */
    private boolean loadComplete = false;
    private long groupId;

    /**
     * True while the host's filter is visible; item clicks are ignored then.
     */
    private boolean isStatisticsReady() {
        GroupActiveStatisticsActivity activity = (GroupActiveStatisticsActivity)getActivity();
        if(activity == null) return false;
        return activity.isFilterVisible();
    }

    private void reload() {
        fetchRanking(sortType, period, nextOffset);
    }

    public static GroupActiveRankFragment newInstance(long groupId) {
        GroupActiveRankFragment fragment = new GroupActiveRankFragment();
        Bundle args = new Bundle();
        args.putLong("INTENT_KEY_GROUPID", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    private void showRanking(ImmutableList<MemberSummary> data,final BonusMetric sortType,final Duration period, final long offset , final long nextOffset, final boolean isComplete) {
        GroupActiveStatisticsActivity activity = (GroupActiveStatisticsActivity) getActivity();
        // Replies for a metric or period the host no longer shows are dropped, so a slow answer to
        // an old filter cannot replace the current list; so are replies that land after the screen closed.
        if (activity == null || activity.getActivityMetric() != sortType || activity.getTimeRange() != period) {
            return;
        }

        // An empty page shows the empty view and returns before nextOffset and loadComplete are
        // updated.
        if (data.size() == 0) {
            setEmptyState(true);
            return ;
        } else {
            setEmptyState(false);
        }
        items.clear();
        for (int i = 0; i < data.size(); i++) {
            items.add(data.get(i));
        }
        // The first accepted page builds the adapter. Later replies append when their request
        // offset was above 0 and replace the rows when it was 0, as after changeFilter.
        if (adapter == null) {
            // Falls back to the application context when the fragment is no longer attached.
            Context ctx = getContext() == null ? ContextUtils.getAppContext() : getContext();
            adapter = new GroupActiveRankAdapter(ctx, items, sortType);
            listView.setAdapter(adapter);
        } else {
            adapter.updateItems(items, sortType, (offset > 0 ? true : false));
        }
        this.nextOffset = nextOffset;
        // Passes whether more pages remain, which is the opposite of isComplete.
        listView.onFinishLoading( !isComplete, null);
        this.loadComplete = isComplete;
    }

    /**
     * The nextOffset parameter is this request's own offset and is passed on as offset, so
     * showRanking can tell a first page from a later one; the snapshot's version becomes the
     * stored next offset, and its dirty flag marks loading complete.
     */
    private void fetchRanking(final BonusMetric sortType, final Duration period, final long nextOffset) {

        UploadCallback callback = new UploadCallback() {
            @Override
            public void execute(UploadParams item) {
                if (item.getSource()) {
                    Snapshot snapshot = (Snapshot) item;
                    ImmutableList<Snapshot.SnapshotItem> snapshotItems = snapshot.getItems();
                    ImmutableList<MemberSummary> data = BatchFacade.getInstance().buildTimeline(groupId,snapshotItems);
                    showRanking(data,sortType,period,nextOffset , snapshot.getVersion() , snapshot.isDirty());
                } else if (getContext() != null) {
                    // On failure the list stays visible with what it already had. Only code 5 gets
                    // its own message. A failure that lands after the screen closed is dropped.
                    setEmptyState(false);
                    switch (item.getLink()) {
                        case 1:
                            ToastUtils.showToastText(getContext(), getString(R.string.unknown_error));
                            break;
                        case 5:
                            ToastUtils.showToastText(getContext(), getString(R.string.group_not_exist_title));
                            break;
                        case 8:
                            ToastUtils.showToastText(getContext(), getString(R.string.unknown_error));
                            break;
                        default:
                            ToastUtils.showToastText(getContext(), getString(R.string.unknown_error));
                            break;
                    }
                }
            }
        };

        // Requests a page of 12 entries starting at nextOffset; the callback above runs either
        // showRanking or the error path.
        BatchFacade.getInstance().addFullItem(callback ,
                groupId ,
                sortType ,
                period,
                12 ,
                nextOffset);
    }

    private void setEmptyState(boolean empty) {
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the new filter so later pages use it, and starts again at offset 0, which replaces
     * the adapter's rows.
     */
    public void changeFilter(BonusMetric sortType, Duration period) {
        this.sortType = sortType;
        this.period = period;
        fetchRanking(sortType, period, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so the list, empty view and paging
        // listener are set up only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_active, container, false);
            listView = rootView.findViewById(R.id.lvContent);
            emptyView = rootView.findViewById(R.id.rlEmpty);
            listView.setPagingableListener(new PagingListView.Pagingable() {
                @Override
                public void onLoadMoreItems() {
                    if (loadComplete == false) {
                        reload();
                    }
                }
            });
            // This placeholder is replaced by the listener set in onViewCreated.
            listView.setOnItemClickListener((parent, itemView, position, id) -> {

            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Read from newInstance's arguments, defaulting to 0; it must be set before the fetch
        // below, since the request and the click extras both use it.
        groupId = getArguments().getLong("INTENT_KEY_GROUPID", 0);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            if(isStatisticsReady()) return;
            MemberSummary member = (MemberSummary)parent.getItemAtPosition(position);
            Intent intent = new Intent(getContext(), UserActiveDetailActivity.class);
            intent.putExtra("INTENT_KEY_USERID", member.getIdentity().getMemberId());
            intent.putExtra("INTENT_KEY_GROUPID", groupId);
            intent.putExtra("INTENT_KEY_USER_NAME", member.getIdentity().getDisplayName());
            // An absent alias is sent as an empty string.
            intent.putExtra("INTENT_KEY_USER_AVATAR", member.getIdentity().getResolvedAlias().or(""));
            intent.putExtra("ACTIVE_PERIOD", period);
            startActivity(intent);
        });
        // Loads the first page each time the view is created, using the current filter.
        fetchRanking(sortType, period, 0);
    }
}
