/*
 * Binds group members to list rows with letter section headers, an avatar, a name, a role label
 * and an online or last-seen line. setMembers sets the whole list and redraws. getView reads the
 * entry at its position and also the previous entry, to decide whether a letter header is shown.
 * Tapping a row opens a bot or person detail screen, and a long press passes the member's id to
 * the hosting GroupMemberActivity. getPositionForLetter scans the same list so an index bar can
 * jump to the first member with a given letter.
 */
package com.melnorix.talkmessage.group.groupinfo;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.facade.ConversationChecks;
import app.facade.ItemFacade;
import app.state.SettingsStore;
import app.user.model.User;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.bot.BotDetailActivity;
import com.melnorix.talkmessage.bot.BotListManager;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.group.contact.ContactInfo;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.personal.PersonDetailActivity;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and start detail screens, and it receives the long-pressed member's id.
     */
    private GroupMemberActivity activity;
    private List<ContactInfo> members = new ArrayList<>();
    private long groupId;

    public GroupMemberAdapter(GroupMemberActivity activity , long groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }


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
        return getMemberView(convertView, position);
    }

    private View getMemberView(View convertView, int position) {
        final ContactInfo contact;
        MemberViewHolder viewHolder = null;
        char currentChar;
        char lastChar;
        if (convertView == null) {
            viewHolder = new MemberViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.group_member_item, null);
            viewHolder.itemLayout = convertView.findViewById(R.id.rlItem);
            viewHolder.nameView = convertView.findViewById(R.id.tvNickName);
            viewHolder.statusView = convertView.findViewById(R.id.tvTimeStamp);
            viewHolder.letterHeader = convertView.findViewById(R.id.letter_header);
            viewHolder.divider = convertView.findViewById(com.netease.nim.uikit.R.id.divider);
            viewHolder.avatar = convertView.findViewById(R.id.cpHeadBanner);
            viewHolder.bottomLine = convertView.findViewById(R.id.vLineSeperate);
            viewHolder.remarkView = convertView.findViewById(R.id.tvRemark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) convertView.getTag();
        }
        // With no members the row is returned without being bound.
        if (members.size() > 0 && position >= 0) {
            contact = members.get(position);
            String info = contact.getRemark();
            currentChar = ' ';
            lastChar = ' ';

            // A failure on the previous letter skips reading the current one
            try {
                if ((position - 1) >= 0 ) {
                    lastChar = ContactManager.getIndexLetter(members.get(position - 1).getRemark()).charAt(0);
                }
                currentChar = ContactManager.getIndexLetter(info).charAt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A header shows only where the index letter changes from the previous row, so each
            // letter gets a single header only if members are ordered by letter; for letters A, A,
            // B, headers appear at positions 0 and 2. INVISIBLE rather than GONE keeps the
            // header's space, so rows keep the same height.
            if (currentChar != lastChar) {
                viewHolder.letterHeader.setVisibility(View.VISIBLE);
                viewHolder.letterHeader.setText(ContactManager.getIndexLetter(contact.getRemark()));
            } else {
                viewHolder.letterHeader.setVisibility(View.INVISIBLE);
            }
            // 点击事件
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Bots in this group open the bot detail screen with IS_BOT set; everyone else
                    // opens the person detail screen, and both get the same extras below.
                    if (BotListManager.getInstance().containsBot(contact.getId(), groupId)) {
                        intent = new Intent(activity, BotDetailActivity.class);
                        intent.putExtra("IS_BOT", true);
                    } else {
                        intent = new Intent(activity, PersonDetailActivity.class);
                    }
                    intent.putExtra("INTENT_KEY_USERID", contact.getId());
                    intent.putExtra("FORM_GOUPDETAIL", true);
                    intent.putExtra("INTENT_KEY_USER_NAME", contact.getName());
                    intent.putExtra("INTENT_KEY_USER_HEAD_URL", contact.getItem().getStatus());
                    // The member's label in this group, or an empty string when there is none.
                    intent.putExtra("REMARK_NAME", ItemFacade.getInstance().findLabel(groupId, contact.getId()).or(""));
                    intent.putExtra("IS_FROM_GROUP", true);
                    intent.putExtra("INTENT_KEY_GROUPID", groupId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(intent);
                }
            });
            viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only members who are neither the current user nor the id returned by countOf
                    // for this group are passed to the activity.
                    if (contact.getId() != SettingsStore.getInstance().getMyUserId()
                            && contact.getId() != ItemFacade.getInstance().countOf(groupId)) {
                        activity.setTargetUserId(contact.getId());
                        activity.showErrorToast();
                    }
                    // Returning false leaves the long press unconsumed, so Android still delivers
                    // the normal click on release and the detail screen opens too.
                    return false;
                }
            });
            EmojiSpans.setEmojiText(contact.getName(), viewHolder.nameView);
            viewHolder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(contact.getItem().getStatus()), contact.getName());

            // A flagged session takes precedence over the isAfter check, so at most one label is
            // shown.
            if (ConversationChecks.isSessionFlagged(groupId, contact.getId())) {
                UiUtils.setVisibleOrGone(true, viewHolder.remarkView);
                viewHolder.remarkView.setText(R.string.administrator_title);
            } else if (ItemFacade.getInstance().isAfter(groupId, contact.getId())) {
                UiUtils.setVisibleOrGone(true, viewHolder.remarkView);
                viewHolder.remarkView.setText(R.string.current_enter);
            } else {
                UiUtils.setVisibleOrGone(false, viewHolder.remarkView);
            }
            // The status is set in layers: online or last-seen time first, then the current user's
            // own state, then the bot text, each overwriting the one before.
            if (contact.isChecked()) {
                viewHolder.statusView.setText(R.string.online_state);
                viewHolder.statusView.setTextColor(UiUtils.getAppColor(R.color.default_blue));
            } else {
                viewHolder.statusView.setText(TimeUtils.formatRelativeTime(activity.getResources() , contact.getTimestamp()));
                viewHolder.statusView.setTextColor(UiUtils.getAppColor(R.color.color_bfbfbf));
            }

            // For the current user the global online flag is used instead of the contact's own
            // state.
            if (contact.getId() == SettingsStore.getInstance().getMyUserId()) {
                if (ShanLiaoActivity.isMyselfOnline) {
                    viewHolder.statusView.setText(R.string.online_state);
                    viewHolder.statusView.setTextColor(UiUtils.getAppColor(R.color.default_blue));
                } else {
                    viewHolder.statusView.setText(R.string.left_group);
                    viewHolder.statusView.setTextColor(UiUtils.getAppColor(R.color.color_bfbfbf));
                }
            }
            // Bots always show the bot text, whatever was set above.
            if (contact.getItem().getMemberType() == User.UserType.BOT) {
                viewHolder.statusView.setText(R.string.bot_tip10);
                viewHolder.statusView.setTextColor(UiUtils.getAppColor(R.color.color_bfbfbf));
            }
        }
        return convertView;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to it appear at the next
     * redraw.
     */
    public void setMembers(List<ContactInfo> members) {
        this.members = members;
        notifyDataSetChanged();
    }


    final class MemberViewHolder {
        RelativeLayout itemLayout;
        CustomRoundImage avatar;
        TextView nameView;
        TextView statusView;
        TextView letterHeader;
        TextView remarkView;
        View divider;
        View bottomLine;
    }

    // 跳转字母
    public int getPositionForLetter(int letter) {
        // The special escape character returns -2 before any search. Otherwise the list is scanned
        // from the top and the first member whose index letter equals letter is returned, or -1
        // when none matches.
        char currentLetter;
        if ("\u2191".charAt(0) == letter) {
            return -2;
        }
        for (int i = 0; i < members.size(); i++) {
            currentLetter = ContactManager.getIndexLetter(members.get(i).getRemark()).charAt(0);
            if (currentLetter == letter) {
                return i;
            }
        }
        return -1;
    }
}
