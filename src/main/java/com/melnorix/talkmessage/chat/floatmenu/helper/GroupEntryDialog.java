/*
 * Shows a confirmation dialog on the top activity naming a group room. On confirm it cancels the
 * controller's talk request and opens GroupChatActivity with the room's details as extras. The
 * parameter is the imported message ChatSession, not the helper ChatSession in this package.
 */
package com.melnorix.talkmessage.chat.floatmenu.helper;

import android.content.Intent;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.chat.floatmenu.controller.AudioFloatController;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

public class GroupEntryDialog {

    /**
     * The parameter is final because the confirm lambda reads it after this method returns.
     */
    public static void showGroupEntryDialog(final ChatSession chatItem) {
        // The room name is inserted into the message string resource.
        String title = ContextUtils.getAppContext().getString(2131821500, chatItem.getRoomName());
        TextContentDialog mDialog = new TextContentDialog(UiUtils.getTopActivity());
        mDialog.setTitleId(2131821501);
        mDialog.setMessageText(title);
        mDialog.getConfirmButton().setText(2131821883);
        // Runs only on confirm, and resolves the top activity at click time, not when the dialog
        // was shown.
        mDialog.setConfirmListener(v -> {
            // Ends the current talk request first, so the group chat opens with no request
            // outstanding.
            AudioFloatController.getInstance().cancelTalkRequest();
            Intent intent = new Intent(UiUtils.getTopActivity(), GroupChatActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", chatItem.getRoomId());
            intent.putExtra("INTENT_KEY_GROUPNAME", chatItem.getRoomName());
            intent.putExtra("INTENT_KEY_GROUPOWNER", chatItem.getRoomOwnerId());
            intent.putExtra("INTENT_KEY_GROUP_NOTIFICATION_ON", chatItem.enableNotification);
            // The source is passed as its getValue result, not as the object.
            intent.putExtra("INTENT_KEY_GROUP_CHAT_GIVE_MESSAGE_MODE", chatItem.source.getValue());
            intent.putExtra("INTENT_KEY_GROUP_NUMBER", chatItem.getJoinMemberCount());
            // Both flags tell GroupChatActivity that the room was entered from the group message
            // list and the main tab.
            intent.putExtra("INTENT_KEY_FROM_GROUPMESSAGELIST", true);
            intent.putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);
            intent.putExtra("IS_HAS_FOLLOW_MESSAGE", chatItem.isFollowedMessageReceived());
            UiUtils.getTopActivity().startActivity(intent);
        });
        mDialog.show();
    }
}
