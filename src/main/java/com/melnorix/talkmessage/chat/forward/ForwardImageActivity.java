/*
 * Forwards images, GIFs and videos to a private or group chat picked from the forward list.
 * readIntentExtras loads photo ids, a from-photo-view flag, a source message UUID, a source group
 * id and the room type from the intent. On confirm, the photo-view path forwards each photo id
 * based on the source message cached in MemoryCache. The other path builds new messages from
 * ChatState.chatListeners and stores them through ChatMessageFactory. Either way the activity
 * returns RESULT_OK, finishes and opens the target chat with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.melnorix.talkmessage.chat.forward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.chat.type.ChatType;
import app.message.model.MessageContent;
import app.model.media.ImageVideoType;
import chat.conversation.ConversationItem;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.conversation.ConversationInfo;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.utils.ChatMessageFactory;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.util.ArrayList;
import java.util.List;

public class ForwardImageActivity extends ForwardActivity {
    /**
     * Group that holds the source message, used only for the GROUP_CHAT cache lookup. It is 0 when
     * the intent lacks the extra.
     */
    private long groupId2;
    /**
     * UUID of the source message, the cache key in both lookup paths.
     */
    private String messageUuid;
    /**
     * Chooses the media source: true uses photoIds plus the cached source message, false uses
     * ChatState.chatListeners.
     */
    boolean fromPhotoView;
    /**
     * Replaced in readIntentExtras by the intent's list, which getStringArrayListExtra returns as
     * null when the extra is absent.
     */
    public List<String> photoIds = new ArrayList<>();


    /**
     * These two checks compare the content-type enum by identity and pick the ChatMessageFactory
     * forward method; anything neither GIF nor video is forwarded as an image.
     */
    private boolean isGif(MessageContent fileContent) {
        return fileContent.getContentType() == (MessageContent.ContentType.GIF);
    }

    private boolean isVideo(MessageContent fileContent) {
        return fileContent.getContentType() == (MessageContent.ContentType.VIDEO);
    }

    /**
     * Reads every input before a target is picked. roomType is an inherited field, and the switch
     * in both confirm callbacks reads it, so it must be set whenever fromPhotoView is true.
     */
    @Override
    public void readIntentExtras() {
        photoIds = getIntent().getStringArrayListExtra("INTENT_KEY_PASSPHOTOIDLIST");
        fromPhotoView = getIntent().getBooleanExtra("IS_FROM_PHOTOVIEW", false);
        messageUuid = getIntent().getStringExtra("INTENT_KEY_MESSAGE_UUID");
        groupId2 = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0L);
        roomType = (ChatType) getIntent().getSerializableExtra("ROOM_TYPE");
    }

    /**
     * The -1 argument fills the unused group slot so the factory targets user userId; the group
     * callback mirrors this with -1 in the user slot.
     */
    @Override
    public void onPrivateChatSelected(final long userId, final String userName, String draftText) {

        final TextContentDialog dialog = new TextContentDialog(this);
        dialog.setTitle(getString(R.string.forward_chat_history_to) + userName);
        dialog.getCancelButton().setText(getString(R.string.forward));
        dialog.setMessageText(getString(R.string.forward_a_chat_history));
        dialog.getConfirmButton().setText(getString(R.string.cancel));

        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One forward per photo id, each based on the same cached source message, so the
                // video/GIF choice follows that message's content rather than the individual
                // photo.
                if (fromPhotoView) {
                    for (String id : photoIds) {

                        switch (roomType) {
                            case PRIVATE_CHAT:
                                // Private rooms look the source up by UUID alone. A cache miss
                                // skips that photo without any notice.
                                ConversationItem item = MemoryCache.getInstance().loadCachedItem(messageUuid);
                                if (item != null) {
                                    if (isVideo(item.getContent()))
                                        ChatMessageFactory.forwardVideoMessage(id, -1, userId, item);
                                    else if (isGif(item.getContent()))
                                        ChatMessageFactory.forwardGifMessage(id, -1, userId, item);
                                    else
                                        ChatMessageFactory.forwardImageMessage(id, -1, userId, item);
                                }
                                break;
                            case GROUP_CHAT:
                                // Group rooms need the source group id as well as the UUID to find
                                // the cached message.
                                ConversationItem item2 = MemoryCache.getInstance().loadCachedMessage(groupId2, messageUuid);
                                if (item2 != null) {
                                    if (isVideo(item2.getContent()))
                                        ChatMessageFactory.forwardVideoMessage(id, -1, userId, item2);
                                    else if (isGif(item2.getContent()))
                                        ChatMessageFactory.forwardGifMessage(id, -1, userId, item2);
                                    else
                                        ChatMessageFactory.forwardImageMessage(id, -1, userId, item2);
                                }
                                break;
                            // Other room types forward nothing, yet the code below still finishes
                            // and opens the chat.
                            default:
                                break;
                        }
                    }
                } else {
                    // Each ConversationInfo becomes a new message. A VIDEO owner type is checked
                    // first, then a GIF file id, otherwise an image. The whole list goes to
                    // storeForwardMessages in one call.
                    List<ChatMessageItem> messages = new ArrayList<ChatMessageItem>();
                    for (ConversationInfo conversation : ChatState.chatListeners) {
                        if (conversation.getOwner() == ImageVideoType.VIDEO)
                            messages.add(ChatMessageFactory.createVideoMessage(conversation.getId(), -1, userId, conversation.getLastTime(), conversation.getSortTime(), conversation.getSender(), conversation.getAvatar(), conversation.getContent()));
                        else if (FileUtils.isGifFile(conversation.getId()))
                            messages.add(ChatMessageFactory.createGifMessage(conversation.getId(), -1, userId, conversation.getSender(), conversation.getAvatar(), conversation.getContent()));
                        else
                            messages.add(ChatMessageFactory.createImageMessage(conversation.getId(), -1, userId, conversation.getSender(), conversation.getAvatar(), conversation.getContent(), conversation.getSubtitle()));
                    }
                    ChatMessageFactory.storeForwardMessages(messages);
                }

                // The chat is started after finish() from this still-valid context. If a
                // PersonalChatActivity already exists in the task, CLEAR_TOP removes the
                // activities above it.
                setResult(RESULT_OK);
                finish();
                Intent intent = new Intent(ForwardImageActivity.this, PersonalChatActivity.class);
                intent.putExtra("INTENT_KEY_USERID", userId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Same flow as the private case, but groupId fills the group slot and -1 the user slot, and it
     * ends in GroupChatActivity.
     */
    @Override
    public void onGroupChatSelected(final long groupId, final String groupName, String draftText) {
        System.out.println("Forward selected : " + groupId + "  name:" + groupName);
        final TextContentDialog dialog = new TextContentDialog(this);
        dialog.setMessageText(getString(R.string.forward_a_chat_history));
        dialog.setTitle(getString(R.string.forward_chat_history_to) + groupName);
        dialog.getCancelButton().setText(getString(R.string.forward));
        dialog.getConfirmButton().setText(getString(R.string.cancel));
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fromPhotoView) {
                    for (String id : photoIds) {
                        switch (roomType) {
                            case PRIVATE_CHAT:
                                ConversationItem item = MemoryCache.getInstance().loadCachedItem(messageUuid);
                                if (item != null) {
                                    if (isVideo(item.getContent()))
                                        ChatMessageFactory.forwardVideoMessage(id, groupId, -1, item);
                                    else if (isGif(item.getContent()))
                                        ChatMessageFactory.forwardGifMessage(id, groupId, -1, item);
                                    else
                                        ChatMessageFactory.forwardImageMessage(id, groupId, -1, item);
                                }
                                break;
                            case GROUP_CHAT:
                                // groupId2 is the group that held the source message, distinct
                                // from groupId, the forward target.
                                ConversationItem item2 = MemoryCache.getInstance().loadCachedMessage(groupId2, messageUuid);
                                if (item2 != null) {
                                    if (isVideo(item2.getContent()))
                                        ChatMessageFactory.forwardVideoMessage(id, groupId, -1, item2);
                                    else if (isGif(item2.getContent()))
                                        ChatMessageFactory.forwardGifMessage(id, groupId, -1, item2);
                                    else
                                        ChatMessageFactory.forwardImageMessage(id, groupId, -1, item2);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    List<ChatMessageItem> messages = new ArrayList<ChatMessageItem>();
                    for (ConversationInfo conversation : ChatState.chatListeners) {
                        if (conversation.getOwner() == ImageVideoType.VIDEO)
                            messages.add(ChatMessageFactory.createVideoMessage(conversation.getId(), groupId, -1, conversation.getLastTime(), conversation.getSortTime(), conversation.getSender(), conversation.getAvatar(), conversation.getContent()));
                        else if (FileUtils.isGifFile(conversation.getId()))
                            messages.add(ChatMessageFactory.createGifMessage(conversation.getId(), groupId, -1, conversation.getSender(), conversation.getAvatar(), conversation.getContent()));
                        else
                            messages.add(ChatMessageFactory.createImageMessage(conversation.getId(), groupId, -1, conversation.getSender(), conversation.getAvatar(), conversation.getContent(), conversation.getSubtitle()));
                    }
                    ChatMessageFactory.storeForwardMessages(messages);
                }

                setResult(RESULT_OK);
                finish();
                Intent intent = new Intent(ForwardImageActivity.this, GroupChatActivity.class);
                // Same extra key that readIntentExtras reads as the source group, but here it
                // carries the target group.
                intent.putExtra("INTENT_KEY_GROUPID", groupId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        dialog.show();

    }

    @Override
    protected String getTitleString() {
        return getString(R.string.forward);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
