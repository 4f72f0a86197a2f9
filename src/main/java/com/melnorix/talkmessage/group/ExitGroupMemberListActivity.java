/*
 * Shows one group's Notice entries in a paging list. Each row has an avatar, the author's name,
 * and a relative time followed by the R.string.out suffix. onCreate reads the group id from the
 * intent, wires the views and adapter, shows the loading indicator and starts the first load
 * before it attaches the listeners. loadMembers marks the list as loading, asks BatchFacade on a
 * background thread for results filtered by group and user, and posts an ExitGroupMemberLoadTask
 * holding them to the main thread. The adapter reads the shared members list, and tapping a row
 * opens that person's detail page.
 */
package com.melnorix.talkmessage.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.BatchFacade;
import app.model.conversation.Notice;
import app.user.option.OptionalRef;
import app.util2.UrlUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.personal.PersonDetailActivity;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.listview.PagingListView;
import com.melnorix.talkmessage.widget.materialrefresh.MaterialRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ExitGroupMemberListActivity extends ShanLiaoActivityWithBack {

    /**
     * Backing list that the adapter reads by position; updateEmptyView derives the empty view's
     * visibility from whether this list is empty.
     */
    protected List<Notice> members = new ArrayList<>();

    protected MemberAdapter adapter;
    protected long groupId;
    protected Long userId;

    /**
     * Starts true to match the load that onCreate begins; the paging listener starts another load
     * only while this is false.
     */
    protected boolean isLoading = true;
    PagingListView memberListView;
    protected TextView emptyView;
    protected MaterialRefreshLayout refreshLayout;

    private void initView() {
        memberListView = (PagingListView) findViewById(R.id.member_list);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh_layout);
        emptyView = (TextView) findViewById(R.id.empty_view);

        memberListView.setDivider(null);
        // Pull-to-refresh and load-more on the refresh layout are switched off, so further pages
        // come only through the paging list's listener.
        refreshLayout.setRefresh(false);
        refreshLayout.setLoadMore(false);

        adapter = new MemberAdapter();
        memberListView.setAdapter(adapter);

    }

    final void updateEmptyView() {
        emptyView.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadGroupId() {
        // Falls back to 0 when the launching intent carries no group id.
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID",
                0L);
    }

    private void loadMembers() {
        memberListView.setIsLoading(true);

        IoController.getInstance().runOnBackground(() -> {
            // The filter is built from groupId and the userId field as they stand when this runs
            // on the background thread.
            OptionalRef event = new OptionalRef(groupId, userId);
            BatchFacade.getInstance().addFiltered(result -> {
                // The result is posted back to the main thread, because Android views and the list
                // behind the adapter must not be touched from the background thread that delivered
                // it.
                MainThread.postActivityTask(new ExitGroupMemberLoadTask(ExitGroupMemberListActivity.this,
                        ExitGroupMemberListActivity.this, result));
            }, event);
        });
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.exit_group_member);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exit_group_member_list_activity);

        loadGroupId();

        initView();

        LoadingUtils.showLoading(this);
        loadMembers();

        setListeners();
    }

    class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View view;

            // Holder reuse: a row is inflated and its three views cached in the tag only when no
            // recycled view is given; otherwise the cached holder is read back.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(ExitGroupMemberListActivity.this).inflate(
                        R.layout.exit_group_member_list_item, parent, false);

                holder.avatar = (CustomRoundImage) view.findViewById(R.id.avatar);
                holder.nameText = (TextView) view.findViewById(R.id.name_text);
                holder.timeText = (TextView) view.findViewById(R.id.time_text);

                view.setTag(holder);

            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final Notice result = (Notice) getItem(position);

            // The notice text is resolved as the avatar URL, and the author is passed as the name.
            holder.avatar.setUrlAndName(UrlUtils.resolveUrl(result.getText()), result.getAuthor());

            EmojiSpans.setEmojiText(result.getAuthor(), holder.nameText);

            // The R.string.out text is appended straight after the relative time built from the
            // timestamp, with no separator added here.
            holder.timeText.setText(TimeUtils.formatRelativeTime(getResources(), result.getTimestamp()) + getString(R.string.out));

            return view;
        }

        class ViewHolder {
            CustomRoundImage avatar;
            TextView nameText;
            TextView timeText;
        }
    }

    private void setListeners() {

        // Runs when the list asks for the next page; it is skipped while a load is flagged as
        // running, so two loads do not overlap.
        memberListView.setPagingableListener(() -> {
            if (!isLoading) {
                loadMembers();
            }
        });

        memberListView.setOnItemClickListener((parent, view, position, id) -> {

            final Notice result = (Notice) parent.getItemAtPosition(position);

            Intent intent = new Intent(ExitGroupMemberListActivity.this, PersonDetailActivity.class);
            // The user id for the detail page comes from getEntityId, not from the author field.
            intent.putExtra("INTENT_KEY_USERID", result.getEntityId());
            gotoActivity(intent);

        });
    }
}
