/*
 * Sorts a group's archived roster into owners, admins and common members, then builds a
 * five-column preview grid from the first four members, an invite tile and blank filler tiles.
 * loadMembers fills the role lists that the adapter's convert reads to draw role badges, so it
 * must run before any item is bound. showPreview calls it on the caller's thread and then posts
 * adapter creation to the main thread. Tapping a real member opens the member detail screen.
 * Tapping the invite tile goes through inviteMembers, which first checks that the group can still
 * be edited.
 */
package com.melnorix.talkmessage.group.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ActivityRunnable;
import app.cache.ImageUrls;
import app.cache.MainThread;
import app.facade.BatchFacade;
import app.facade.ConversationChecks;
import app.facade.ItemFacade;
import app.user.model.User;
import group.roster.MemberRole;
import group.roster.TypedMember;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.group.groupinfo.InviteGroupMembersActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.personal.GroupMemberDetailActivity;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberHelper {
    /**
     * After loadMembers this field refers to the same list object as allMembers, so clearing one
     * clears the other.
     */
    List<TypedMember> displayedMembers = new ArrayList<>();
    List<TypedMember> owners = new ArrayList<>();
    List<TypedMember> admins = new ArrayList<>();
    List<TypedMember> commonMembers = new ArrayList<>();
    /**
     * Ordered owners first, then admins, then common members; each block keeps the order returned
     * by listArchived.
     */
    List<TypedMember> allMembers = new ArrayList<>();
    BaseQuickAdapter adapter;
    /**
     * Reused across showPreview calls and handed to the adapter as its data, so clicks index into
     * this same list.
     */
    List<TypedMember> previewMembers = new ArrayList<>();

    public List<TypedMember> getAllMembers() {
        return allMembers;
    }

    public List<TypedMember> getAdmins() {
        return admins;
    }

    public List<TypedMember> getOwners() {
        return owners;
    }

    /**
     * The context is cast to ShanLiaoActivity, so it must be one; the invite screen is started for
     * result with request code 514.
     */
    public void inviteMembers(Context context, long groupId) {
        if (!ConversationChecks.canEdit(groupId)) {
            TextContentDialog tip = new TextContentDialog(context);
            tip.setCanceledOnTouchOutside(false);
            tip.setTitleRes(R.string.about_to_be_kicked_out_of_group);
            // Hiding the confirm button leaves the "sure" button, which only dismisses the dialog,
            // as the single action.
            tip.getConfirmButton().setVisibility(View.GONE);
            tip.showCancelRes(
                    R.string.sure,
                    view -> tip.dismiss());
            tip.show();
            return;
        }
        Intent intent = new Intent(context,
                InviteGroupMembersActivity.class);
        // Request code 514 is the same code GroupMembersActivity.onActivityResult checks before
        // passing the result back.
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        ((ShanLiaoActivity) context).gotoActivityForResult(intent,
                514);
    }

    public void openMemberDetail(Context context, long groupId, long userId) {
        // When no label is found, an empty remark name is sent to the detail screen.
        String memberRemarkName = ItemFacade.getInstance()
                .findLabel(groupId, userId)
                .or("");
        Intent intent = new Intent(context,
                GroupMemberDetailActivity.class);
        intent.putExtra("IS_FROM_GROUP", true);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        intent.putExtra("REMARK_NAME", memberRemarkName);
        intent.putExtra("FORM_GOUPDETAIL", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // 去掉跳转动画
        context.startActivity(intent);
    }

    /**
     * Each member lands in exactly one role list; the session-flag test runs first, so a member
     * passing both tests counts as owner, not admin.
     */
    public void loadMembers(long groupId) {
        // Lists are cleared after the fetch, so the previous contents stay in place until this
        // call returns.
        List<TypedMember> members = BatchFacade.getInstance().listArchived(groupId);
        owners.clear();
        admins.clear();
        commonMembers.clear();
        displayedMembers.clear();
        allMembers.clear();
        for (TypedMember roster : members) {
            if (ConversationChecks.isSessionFlagged(groupId, roster.getId())) {
                owners.add(roster);
            } else if (ItemFacade.getInstance().isAfter(groupId,
                    roster.getId())) {
                admins.add(roster);
            } else {
                commonMembers.add(roster);
            }
        }
        allMembers.addAll(owners);
        allMembers.addAll(admins);
        allMembers.addAll(commonMembers);
        displayedMembers = allMembers;
    }

    /**
     * Ids -1 and -2 mark the invite tile and blank filler tiles built by showPreview; any other id
     * is a real member.
     */
    public BaseQuickAdapter createAdapter(
            List<TypedMember> previewMembers) {
        return new BaseQuickAdapter<TypedMember, BaseViewHolder>(
                R.layout.group_member_grid_item, previewMembers) {
            @Override
            protected void convert(BaseViewHolder helper, TypedMember member) {
                TextView tvRoleTips = helper.findView(R.id.tv_role_tips);
                CustomRoundImage customRoundImage = helper.findView(R.id.ivHead);
                // Posting waits until the view has been measured, then sets its height equal to
                // its measured width so the avatar is square.
                customRoundImage.post(new Runnable() {
                    @Override
                    public void run() {
                        customRoundImage.getLayoutParams().height = customRoundImage.getMeasuredWidth();
                        customRoundImage.setBackgroundColor(Color.WHITE);
                    }

                });
                if (member.getId() == -1) {
                    customRoundImage.setImageResource(R.drawable.contacts_group_add);
                    UiUtils.setVisibleOrGone(getOwners().contains(member) || getAdmins().contains(member), tvRoleTips);
                    helper.setText(R.id.nickName, member.getName());
                    helper.setTextColor(R.id.nickName, Color.parseColor("#ff3A83F8"));
                } else if (member.getId() == -2) {
                    customRoundImage.setImageResource(R.drawable._blank);
                    UiUtils.setVisibleOrGone(getOwners().contains(member) || getAdmins().contains(member), tvRoleTips);
                    helper.setText(R.id.nickName, member.getName());
                } else {
                    customRoundImage.setUrlAndName(ImageUrls.toAbsoluteUrl(member.getAbout()), member.getName().trim());
                    UiUtils.setVisibleOrGone(getOwners().contains(member) || getAdmins().contains(member), tvRoleTips);
                    helper.setText(R.id.nickName, member.getName());
                    // Views are recycled, so the badge text is reset before the role checks;
                    // otherwise a previous owner's label could carry over.
                    tvRoleTips.setText("");
                    if (getOwners().contains(member)) {
                        tvRoleTips.setText(R.string.owner);
                        // 设置圆角半径
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setCornerRadius(10);
                        drawable.setColor(Color.parseColor("#FFBD02")); // Set background color: Owner is orange-yellow // 设置背景颜色：群主是橙黄色
                        // Apply the drawable to the TextView // 将 Drawable 应用到 TextView
                        tvRoleTips.setBackground(drawable);
                    }
                    // loadMembers puts each member in one list only, so at most one of these two
                    // branches runs.
                    if (getAdmins().contains(member)) {
                        tvRoleTips.setText(R.string.administrator);
                        // 设置圆角半径
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setCornerRadius(10);
                        drawable.setColor(Color.parseColor("#10D95C")); // Set green background color: Administrator is green // 设置绿色背景颜色：管理员是绿色
                        // Apply the drawable to the TextView // 将 Drawable 应用到 TextView
                        tvRoleTips.setBackground(drawable);
                    }
                }
            }
        };
    }

    /**
     * Member loading runs on the calling thread, and the count label is set there too; only
     * adapter setup is posted to the main thread.
     */
    public void showPreview(Context context, RecyclerView rcMembers,
                            TextView tvMyGroupNumber, long groupId) {
        loadMembers(groupId);
        int size = getAllMembers().size();
        tvMyGroupNumber.setText(
                context.getString(R.string.object_all) + " (" +
                        size + ")");
        previewMembers.clear();
        int maxPreviewCount = 4; // 最多预览的成员数（不含加号图标）
        // With 7 members the first 4 are taken by subList; with 3 members all 3 are added.
        previewMembers.addAll(getAllMembers().size() > maxPreviewCount ? getAllMembers().subList(0, maxPreviewCount) : getAllMembers());
        // The id -1 tile is the invite tile that the click handler below sends to inviteMembers.
        previewMembers.add(new TypedMember(-1, context.getString(R.string.personal_profile),
                "",
                User.UserType.UNKNOWN,
                "",
                MemberRole.COMMON_MEMBER));
        // 用空白占位符补满一行（5 个）
        int remaining = 5 - previewMembers.size();
        // Pads the row to 5 tiles: 4 members plus invite gives 0 blanks, 2 members gives 2 blanks,
        // and an empty group gives the invite tile plus 4 blanks.
        for (int i = 0; i < remaining; i++) {
            previewMembers.add(new TypedMember(-2, "",
                    "",
                    User.UserType.UNKNOWN,
                    "",
                    MemberRole.COMMON_MEMBER));
        }
        MainThread.postActivityTask(new ActivityRunnable(context) {
            @Override
            public void run() {
                adapter = createAdapter(previewMembers);
                rcMembers.setLayoutManager(new GridLayoutManager(
                        context,
                        5));
                rcMembers.setAdapter(adapter);
                rcMembers.setItemViewCacheSize(allMembers.size());
                adapter.addChildClickViewIds(2131297437);
                adapter.setOnItemClickListener((adapter, view, position) -> {
                    long userId = previewMembers.get(position).getId();
                    // Blank tiles (-2) ignore taps; only the -1 tile starts an invite.
                    if (userId <= 0L) {
                        if (userId == -1) {
                            inviteMembers(context, groupId);
                        }
                        return;
                    }
                    openMemberDetail(context, groupId, userId);
                });
            }
        });
    }
}
