/*
 * Shows a group's members in a five-column grid, with an invite tile at position 0. initData loads
 * roles through GroupMemberHelper on a background thread, fills members, then posts
 * GroupMembersSetupTask to build the adapter and wire taps. A data-change listener rebuilds the
 * same list when group member data changes. The search box opens GroupMemberSearchActivity with a
 * shared-element transition. An invite result with code 514 is passed back to the caller, and this
 * screen closes.
 */
package com.melnorix.talkmessage.group.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ActivityRunnable;
import app.cache.ImageUrls;
import app.cache.MainThread;
import app.callback.listener.ServerListenerAdapter;
import app.chat.core.listener.ChatListener;
import app.facade.BatchFacade;
import app.im.code.DataChangeType;
import app.model.request.type.Typed;
import app.user.model.User;
import group.roster.MemberRole;
import group.roster.TypedMember;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersActivity extends ShanLiaoActivityWithBack {
    long groupId;
    RecyclerView recyclerView;
    com.chad.library.adapter.base.BaseQuickAdapter memberAdapter;
    /**
     * The adapter is given this list object, so it is cleared and refilled in place instead of
     * replaced, and a notify then updates the grid. Position 0 always holds the -1 placeholder.
     */
    List<TypedMember> members = new ArrayList<>();
    /**
     * Created on the background thread in initData; the data-change listener uses it only after
     * memberAdapter has been set, which happens later in the posted setup task.
     */
    GroupMemberHelper memberHelper;

    private void initData() {
        IoController.getInstance().runOnBackground(() -> {
            memberHelper = new GroupMemberHelper();
            memberHelper.loadMembers(groupId);
            members.clear();
            // The placeholder goes in before the real members so the invite tile sits at position
            // 0.
            members.add(new TypedMember(-1, "", "", User.UserType.UNKNOWN, "", MemberRole.COMMON_MEMBER));
            members.addAll(memberHelper.getAllMembers());
            MainThread.postActivityTask(new GroupMembersSetupTask(this, getContext()
            ));
        });
    }

    @Override
    protected ChatListener getDataListener() {
        return new GroupDataChangeListener();
    }

    @Override
    protected String getTitleString() {
        // Counts the archived roster directly, so the invite placeholder is not included in the
        // title.
        List<TypedMember> members = BatchFacade.getInstance().listArchived(groupId);
        return getString(R.string.member) + "(" + members.size() + ")";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 514 is the request code inviteMembers uses. The result is forwarded with the same code
        // and data, and the screen finishes; the search screen's request code 1 is not handled
        // here.
        if (requestCode == 514) {
            setResult(514, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the extra is missing.
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
        setContentView(R.layout.activity_group_members);
        recyclerView = findViewById(R.id.rc_members);
        initData();
        findViewById(R.id.llSearchContainer).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), GroupMemberSearchActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", groupId);
            // The transition name "llSearchContainer" links the fake search bar on this screen to
            // the search screen's bar.
            startActivityForResult(intent, 1,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                            findViewById(R.id.llFakeSearchContainer),
                            "llSearchContainer").toBundle());
        });
        StatusBarUtils.setStatusBarColor(this,
                getResources().getColor(R.color.public_page_background_color1));
        StatusBarUtils.setLightStatusBar(this);
    }

    public com.chad.library.adapter.base.BaseQuickAdapter createMemberAdapter() {
        return new com.chad.library.adapter.base.BaseQuickAdapter<TypedMember, BaseViewHolder>(
                R.layout.group_member_item, members) {
            @Override
            protected void convert(BaseViewHolder helper, TypedMember member) {
                TextView tvRoleTips = helper.findView(R.id.tv_role_tips);
                if (member.getId() == -1) {
                    ((CustomRoundImage) helper.findView(R.id.ivHead)).setImageResource(R.drawable.contacts_group_add);
                    UiUtils.setVisibleOrGone(memberHelper.getOwners().contains(member) || memberHelper.getAdmins().contains(member), tvRoleTips);
                } else {
                    ((CustomRoundImage) helper.findView(R.id.ivHead)).setUrlAndName(ImageUrls.toAbsoluteUrl(member.getAbout()), member.getName().trim());
                    UiUtils.setVisibleOrGone(memberHelper.getOwners().contains(member) || memberHelper.getAdmins().contains(member), tvRoleTips);
                    helper.setText(R.id.nickName, member.getName());
                    // Reset because views are recycled; otherwise a recycled row could keep an
                    // earlier role label.
                    tvRoleTips.setText("");
                    if (memberHelper.getOwners().contains(member)) {
                        tvRoleTips.setText(R.string.owner);
                        tvRoleTips.setBackgroundResource(R.drawable.info_member_owner_bg);
                    }
                    // Each member is in one role list at most, so only one of these badges is
                    // applied.
                    if (memberHelper.getAdmins().contains(member)) {
                        tvRoleTips.setText(R.string.administrator);
                        tvRoleTips.setBackgroundResource(R.drawable.info_member_admin_bg);
                    }
                }
            }
        };
    }


    /**
     * Rebuilds the list the same way initData does, placeholder at position 0 included, but on the
     * main thread. It does nothing until the setup task posted by initData has created the adapter.
     */
    private class GroupDataChangeListener extends ServerListenerAdapter {
        @Override
        public void onDataChanged(Typed data) {
            // Other change types are ignored.
            if (data.getType() == DataChangeType.GROUP_MEMBER_DATA_CHANGED) {
                MainThread.postActivityTask(new ActivityRunnable(getContext()) {
                    @Override
                    public void run() {
                        if (memberAdapter != null) {
                            memberHelper.loadMembers(groupId);
                            members.clear();
                            members.add(new TypedMember(-1, "", "", User.UserType.UNKNOWN, "", MemberRole.COMMON_MEMBER));
                            members.addAll(memberHelper.getAllMembers());
                            // The whole list has been replaced, so every item is rebound.
                            memberAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
