/*
 * Lets the user share a group invite card with a friend or a group chat. loadData reads the invite
 * hash, room id and avatar from the intent. initExtraViews builds one GROUP_CARD message from
 * them, and initPlainListView hands that message to a ContactListAdapter, so the three depend on
 * running in that order. Choosing a friend or a group shows a confirmation dialog; confirming
 * fills addressing fields on the message, stores it under "FORWARD_MESSAGES" in TimedCache and
 * opens the matching chat screen.
 */
package com.melnorix.talkmessage.group;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.chat.event.card.GroupCard;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.group.detail.GroupInfo;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.privacy.NamedEntity;
import app.state.SettingsStore;
import app.util.collect.StringUtils;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ContactListAdapter;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ForwardRequest;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ShareGroupLinkToOthers extends BaseShareMessageToOther {
    /**
     * A single message reused by every selection, so fields set by an earlier confirmed choice
     * stay on it.
     */
    private ChatMessageItem shareMessage;
    private String inviteLinkHash;
    private long roomId;
    private String groupAvatar;

    /**
     * A null message leaves the cache untouched; otherwise a one-item list replaces whatever is
     * stored under "FORWARD_MESSAGES".
     */
    private void forwardShareMessage(ChatMessageItem message) {
        if (message == null) {
            return;
        }
        java.util.List<ChatMessageItem> messages = new ArrayList<ChatMessageItem>();
        messages.add(message);
        TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
    }

    /**
     * A null input gives null rather than an empty list. An empty description is passed on as
     * null, so an entity named A with an empty about becomes GroupMember("A", null).
     */
    private ImmutableList<GroupCard.GroupMember> toShareMembers(ImmutableList<NamedEntity> entities) {
        if (entities != null) {
            List<GroupCard.GroupMember> shareGroupMember = new ArrayList<GroupCard.GroupMember>();
            for (NamedEntity entity : entities) {
                if (!StringUtils.isEmpty(entity.getAbout())) {
                    shareGroupMember.add(new GroupCard.GroupMember(entity.getName(), entity.getAbout()));
                } else {
                    shareGroupMember.add(new GroupCard.GroupMember(entity.getName(), null));
                }
            }
            return ImmutableList.copyOf(shareGroupMember);
        } else {
            return null;
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.share_group_link);
    }

    @Override
    protected void initExtraViews() {
        // Each screen builds a new message with a random UUID string as its id, marked SENDING and
        // typed as a group card.
        shareMessage = new ChatMessageItem(UUID.randomUUID().toString());
        shareMessage.setBubbleStyle(MessageModel.Status.SENDING);
        shareMessage.setPredefineType(MessageContent.ContentType.GROUP_CARD);
        // The invite hash goes in the file-name field only when it is non-empty.
        if (!StringUtils.isEmpty(inviteLinkHash)) {
            shareMessage.setFileName(inviteLinkHash);
        }
        // roomId is -1 when the extra is missing, so group details are added only for a positive
        // id; the duration field carries the room id.
        if (roomId > 0) {
            shareMessage.setDuration(roomId);
            GroupInfo group = ItemFacade.getInstance().getGroupInfo(roomId);
            ImmutableList<NamedEntity> members = ItemFacade.getInstance().listNamedEntities(roomId);
            // The title is set only when the group has a name; otherwise it keeps its default.
            if (group.getName().isPresent()) {
                shareMessage.setTitle(group.getName().get());
            }
            // Members are converted by toShareMembers, and the avatar string goes in the subject
            // field.
            shareMessage.setAttachmentItems(toShareMembers(members));
            shareMessage.setSubject(groupAvatar);
        }
        shareMessage.setEncrypted(true);
    }

    @Override
    protected void loadData() {
        inviteLinkHash = getIntent().getStringExtra("GROUP_INVITE_LINK_HASH_STR");
        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", -1);
        groupAvatar = getIntent().getStringExtra("GROUP_AVATAR");
    }

    @Override
    protected void initPlainListView() {
        pageListView = new ListView(this);
        pageListView.setDivider(null);

        // ForwardRequest wraps shareMessage, so initExtraViews must already have built it.
        ForwardRequest forwardRequest = new ForwardRequest(shareMessage);
        ContactListAdapter mAdapter = new ContactListAdapter(this, true, forwardRequest);
        mAdapter.setContacts(MessageQueryService.getInstance().listMemberProfiles());
        pageListView.setAdapter(mAdapter);

        FrameLayout.LayoutParams pageListViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Leaves 42 dp below the list, converted to pixels by UiUtils.dpToPx.
        pageListViewLayoutParams.bottomMargin = UiUtils.dpToPx(42.0F);
        pageListView.setLayoutParams(pageListViewLayoutParams);
    }

    @Override
    protected void onFriendSelected(long userId, final String nickName) {
        final TextContentDialog textContentDialog = new TextContentDialog(this);
        textContentDialog.setTitle(getString(R.string.send_to_group) + nickName);
        textContentDialog.getCancelButton().setText(getString(R.string.dont_send));
        textContentDialog.setMessageText(getString(R.string.share_group_invite_link_warn));
        textContentDialog.getConfirmButton().setText(getString(R.string.send));
        textContentDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On confirm the chosen id goes in clientTime, the account id as a string in
                // chatId and the account title in topic; the message is then cached and
                // GroupChatActivity opens with userId under "INTENT_KEY_GROUPID".
                shareMessage.setClientTime(userId);
                shareMessage.setChatId(String.valueOf(SettingsStore.getInstance().getAccountId()));
                shareMessage.setTopic(SettingsStore.getInstance().getTitle());
                forwardShareMessage(shareMessage);
                Intent intentPriv = new Intent(ShareGroupLinkToOthers.this, GroupChatActivity.class);
                intentPriv.putExtra("INTENT_KEY_GROUPID", userId);
                gotoActivity(intentPriv);
            }
        });
        textContentDialog.show();
    }

    @Override
    protected void onGroupSelected(long groupChatId, final String groupName) {
        final TextContentDialog textContentDialog = new TextContentDialog(this);
        // Example: a groupName of Team gives the send_to text followed by "Team"? with the quotes.
        textContentDialog.setTitle(getString(R.string.send_to) + "\"" + groupName + "\"?");
        textContentDialog.getCancelButton().setText(getString(R.string.dont_send));
        textContentDialog.setMessageText(getString(R.string.share_group_invite_link_warn));
        textContentDialog.getConfirmButton().setText(getString(R.string.send));
        textContentDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On confirm the conversation id is set and the message cached;
                // PersonalChatActivity then opens with the id under "INTENT_KEY_USERID" and the
                // name under "INTENT_KEY_USER_NAME".
                shareMessage.setConversationId(groupChatId);
                forwardShareMessage(shareMessage);
                Intent intentPriv = new Intent(ShareGroupLinkToOthers.this, PersonalChatActivity.class);
                intentPriv.putExtra("INTENT_KEY_USERID", groupChatId);
                intentPriv.putExtra("INTENT_KEY_USER_NAME", groupName);
                gotoActivity(intentPriv);
            }
        });
        textContentDialog.show();
    }

}
