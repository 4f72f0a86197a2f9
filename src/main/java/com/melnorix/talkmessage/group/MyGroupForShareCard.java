/*
 * Group picker in select mode for sharing the message held in ChatState.chatController. Choosing a
 * group opens a confirm dialog. On confirm, the message is stamped with the group id as client
 * time, the current account id and title and the encrypted flag, then forwarded before
 * GroupChatActivity opens. Choosing a private chat does nothing.
 */
package com.melnorix.talkmessage.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.state.SettingsStore;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

public class MyGroupForShareCard extends MyGroupsActivity {

    private ChatMessageItem session;


    protected void initSession() {
        // Keeps a reference, so the changes made on confirm also show through
        // ChatState.chatController.
        session = ChatState.chatController;

    }

    @Override
    public void onPrivateChatSelected(long user, String s,String avatarurl) {

    }

    @Override
    public void onGroupChatSelected(long groupId, String s, String gavatarurl) {


        TextContentDialog textContentDialog = new TextContentDialog(this);
        textContentDialog.setTitle(getString(R.string.send_to) + s);

        textContentDialog.getCancelButton().setText(getString(R.string.back));
        textContentDialog.setMessageText(getString(R.string.friend_card_share));
        textContentDialog.getConfirmButton().setText(getString(R.string.confirm));
        textContentDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Client time carries the destination group id, matching the single-message
                // forward path elsewhere.
                session.setClientTime(groupId);
                session.setChatId(String.valueOf(SettingsStore.getInstance().getAccountId()));
                session.setTopic(SettingsStore.getInstance().getTitle());
                session.setEncrypted(true);
                forwardMessage(session);


                Intent it = new Intent(MyGroupForShareCard.this, GroupChatActivity.class);

                it.putExtra("INTENT_KEY_GROUPID", groupId);

                gotoActivity(it);

            }
        });
        textContentDialog.show();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base sees select mode during its own creation.
        this.isSelectMode = true;

        super.onCreate(savedInstanceState);

        this.initSession();

    }


}
