/*
 * Join approval screen for a user invited by group members, with a list of the request's sections
 * below the base header. When the base activity delivers the loaded sections, each section other
 * than the applicant becomes a MemberItem built off the main thread. The items are appended to
 * members through MainThread, and the adapter is refreshed through MemberAdapterRefreshTask.
 * MemberAdapter reads members directly, and a tap on a row opens that person's detail screen
 * through the base class.
 */
package com.melnorix.talkmessage.group.joinapprove;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ImageUrls;
import app.cache.MainThread;
import app.facade.ItemFacade;
import app.response.model.SectionState;
import app.user.model.User;
import app.util.collect.StringUtils;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;

// 成员邀请员入群
public class ApproveUserListJoinGroupByMemberInvitationActivity extends BaseApproveJoinGroupRequestActivity {
    /**
     * Shared with MemberAdapter. It is only changed by runnables posted through MainThread, and
     * only ever grows.
     */
    private ArrayList<MemberItem> members = new ArrayList();
    /**
     * Package-private so MemberAdapterRefreshTask can notify it; set in initView.
     */
    MemberAdapter memberAdapter;

    @Override
    protected void applyStatus(JoinStatus status) {
        super.applyStatus(status);
        actionView.setText(getString(R.string.free_to_chat_text));
    }

    /**
     * The second parameter receives the applicant's userId from the base class. The group used for
     * label lookups is the groupId field.
     */
    @Override
    protected void onMembersLoaded(ImmutableList<SectionState.Section> list, long groupId) {
        // A null or empty section list leaves the list unchanged. The entries are built off the main
        // thread; they join the list and the refresh follows on the main thread.
        if (list!=null && !list.isEmpty()) {
            IoController.getInstance().runOnBackground(() -> {
                buildMemberList(list, groupId);
                MainThread.postActivityTask(new MemberAdapterRefreshTask(this, this));
            });
        }
    }

    @Override
    protected void showError(String text) {
        ToastUtils.showToastText(getContext(), text);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.security_join_approve_hint);
    }

    /**
     * Called by the base onCreate before the request is loaded, so memberAdapter exists before any
     * refresh task runs.
     */
    @Override
    protected void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.member_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(memberAdapter = new MemberAdapter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approve_join_group;
    }

    /**
     * temp is the applicant's id, and that section is skipped, so the applicant never appears in
     * the list. New entries are appended to members on the main thread, where the adapter reads it.
     */
    private void buildMemberList(ImmutableList<SectionState.Section> sections, long temp) {
        ArrayList<MemberItem> loaded = new ArrayList<>();
        for (SectionState.Section section : sections) {
            if(section.getPosition()!=temp) {
                long userId = section.getPosition();
                boolean isMember = isGroupMember(userId);
                String nickname = "";
                // Group members get their group label as nickname; others keep an empty nickname
                // and are shown by remark.
                if (isMember) {
                    nickname = ItemFacade.getInstance().findLabel(groupId, userId).or("");
                }
                boolean isBot = section.getKind() == User.UserType.BOT;
                // Argument order is id, avatar URL, remark, nickname: the section label becomes
                // the avatar URL and the section name the remark.
                loaded.add(new MemberItem(userId, section.getLabel(), section.getName(), nickname, isBot));
            }
        }
        MainThread.postRunnable(() -> members.addAll(loaded));
    }

    private class MemberViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private CustomRoundImage avatarView;
        private TextView nameView;
        MemberViewHolder(View v) {
            super(v);
            this.itemLayout = (LinearLayout) v.findViewById(R.id.item_layout);
            this.avatarView = (CustomRoundImage) v.findViewById(R.id.iv_member_avatar);
            this.nameView = (TextView) v.findViewById(R.id.tv_member_name);
        }
    }

    class MemberAdapter extends RecyclerView.Adapter<MemberViewHolder> {
        private MemberAdapter() {
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {
            MemberItem user = members.get(position);
            holder.avatarView.setUrlAndName(ImageUrls.toAbsoluteUrl(user.getAvatarUrl()), user.getDisplayName());
            EmojiSpans.setEmojiText(user.getDisplayName(), holder.nameView);
            holder.itemLayout.setOnClickListener(v -> {
                // remark goes in as openUserDetail's nickname argument and nickname as its name
                // argument, which the base sends as REMARK_NAME for group members.
                openUserDetail(user.getRemark(), user.getNickname(), user.getUserId(), user.isBot);
            });
        }

        @Override
        public int getItemCount() {
            return members == null ? 0 : members.size();
        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, since RecyclerView adds the row view itself.
            return new MemberViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_group_member, parent, false));
        }
    }

    private class MemberItem {
        private long userId;
        private String avatarUrl;
        private String nickname;
        private String remark;
        private boolean isBot;

        MemberItem(long userId, String avatarUrl, String remark, String nickname, boolean isBot) {
            this.userId = userId;
            this.avatarUrl = avatarUrl;
            this.remark = remark;
            this.nickname = nickname;
            this.isBot = isBot;
        }

        /**
         * Example: nickname "" and remark "Ann" give "Ann"; nickname "Annie" gives "Annie".
         */
        String getDisplayName() {
            return StringUtils.isEmpty(this.nickname) ? this.remark : this.nickname;
        }

        public String getNickname() {
            return this.nickname;
        }

        String getAvatarUrl() {
            return this.avatarUrl;
        }

        long getUserId() {
            return this.userId;
        }

        public String getRemark() {
            return remark;
        }
    };
}
