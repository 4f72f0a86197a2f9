/*
 * Group picker in select mode for forwarding chat messages. onCreate loads the source from intent
 * extras: a private message by uuid when a user id is given, otherwise a group page by group id
 * and uuid. When no uuid is given, a pending batch is taken from TimedCache. Choosing a group
 * shows a dialog whose confirm runs ForwardClickListener over these fields, and openGroupChat is
 * the shared exit used by both forward paths.
 */
package com.melnorix.talkmessage.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.facade.MessageRepository;
import app.facade.PageFacade;

import c.h.b.l.chat.Chat;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import chat.conversation.PrivateConversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyGroupForShareMessage extends MyGroupsActivity {

    final void openGroupChat(long groupId) {
        Intent it = new Intent(this, GroupChatActivity.class);
        it.putExtra("INTENT_KEY_GROUPID", groupId);
        // CLEAR_TOP closes any activities above an existing GroupChatActivity in the task.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }

    /**
     * Filled only from the cache when no uuid was passed; ForwardClickListener checks it and
     * ForwardTask caches it again.
     */
    List<ChatMessageItem> pendingMessages = new ArrayList<>();


    Chat forwardGroupSession;
    /**
     * loadForwardData sets at most one of these two; both stay null when the lookup finds nothing.
     */
    PrivateConversation forwardUserSession;

    @Override
    public void onPrivateChatSelected(long user, String s,String avatarurl) {

    }

    @Override
    public void onGroupChatSelected(long groupId, String s, String gavatarurl) {


        TextContentDialog textContentDialog = new TextContentDialog(this);
        textContentDialog.setTitle(getString(com.melnorix.talkmessage.R.string.the_message_of_your_own_sending) + s);

        // The unqualified R here is the UI kit's resource class, which is why the app's own
        // strings are fully qualified.
        textContentDialog.getCancelButton().setText(getString(R.string.forward));
        textContentDialog.setMessageText(getString(com.melnorix.talkmessage.R.string.foward_example));
        textContentDialog.getConfirmButton().setText(getString(com.melnorix.talkmessage.R.string.confirm));
        textContentDialog.setConfirmListener(new ForwardClickListener(this,groupId,textContentDialog, groupId)
        );
        textContentDialog.setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



            }
        });
        textContentDialog.show();


    }

    public void loadForwardData() {
        String messageUuid = getIntent().getStringExtra("INTENT_KEY_FORWARD_MESSAGE_UUID");
        long userId = getIntent().getLongExtra("INTENT_KEY_USERID", -1);
        long groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1);



        // Any user id other than the -1 default, including 0, selects the private lookup;
        // otherwise the group path runs even if the group id is also -1.
        if (userId != -1) {
            forwardUserSession = MessageRepository.getInstance().findByUuid(messageUuid).orNull();
        } else {
            forwardGroupSession = PageFacade.getInstance().findPageByUuid(groupId, messageUuid).orNull();
        }

        // get the list of forwarding messages from the cache.
        if (messageUuid == null) {
            Object object = TimedCache.getInstance().take("FORWARD_MESSAGES");
            // The instanceof check guards only the List itself; element types are not checked by
            // this cast.
            if (object != null && object instanceof List) {
                pendingMessages.addAll((Collection<? extends ChatMessageItem>) object);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.isSelectMode = true;

        super.onCreate(savedInstanceState);



        this.loadForwardData();


    }


}
