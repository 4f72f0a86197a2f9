/*
 * Lets the user select link card messages in a private chat and forward them. A MessagePager
 * created in onViewCreated loads the cards and reports through the MessageListListener callbacks,
 * which pass data to setFiles or errors to showLoadError. On forward, the selected messages become
 * ForwardTarget entries and ForwardActivity is started with the chat id as the user id.
 */
package com.melnorix.talkmessage.chat.chatfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.chat.message3.CardItem;
import app.chat.message3.CardMessage;
import app.chat.type.ChatType;
import app.listener.MessageListListener;
import app.message.paging.MessagePager;
import app.privacy.SignedEntry;

import com.melnorix.talkmessage.chat.forward.ForwardActivity;
import com.melnorix.talkmessage.chat.forward.ForwardTarget;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class PrivateChatLinkSelectFragment extends AbstractChatFileFragment
        implements MessageListListener {

    public static PrivateChatLinkSelectFragment newInstance(long chatId) {
        PrivateChatLinkSelectFragment fragment = new PrivateChatLinkSelectFragment();
        Bundle bundle = new Bundle();
        // Same key that initPresenter reads back.
        bundle.putLong("INTENT_KEY_ROOM_ID", chatId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onErrorCode(int errorCode) {
        showLoadError(errorCode);
    }

    @Override
    public void onMessagesLoaded(LinkedHashMap<Long, List<CardMessage>> cards, boolean isEnd) {
        setFiles(cards, isEnd);
    }

    @Override
    protected void initPresenter() {
        chatId = getArguments().getLong("INTENT_KEY_ROOM_ID");
        chatType = ChatType.PRIVATE_CHAT;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses chatId, which initPresenter must already have set.
        createPresenter();
    }

    @Override
    protected void onForwardClicked() {
        // With an empty selection, only a toast is shown.
        if (adapter.countSelected() == 0)
            ToastUtils.showToastText(activity, getString(2131823145));
        else {
            List<CardMessage> temp = adapter.getSelectedFiles();
            ArrayList<ForwardTarget> listeners = new ArrayList<>();
            for (int i = 0; i < temp.size(); i++){
                // The message sender supplies the id, signature, owner and state of each target.
                // The label comes from the first card, and get(0) throws if a message has no
                // cards.
                SignedEntry recipient = temp.get(i).getSender();
                listeners.add(new ForwardTarget(recipient.getEntityId(), recipient.getSignature(), recipient.getOwner(),
                        temp.get(i).getCards().get(0).getLabel(), recipient.getState()));
            }
            // Targets go through the static ChatState.forwardListeners, not the Intent. Only the
            // user id and the CHAT_LINK_SHOW flag travel as extras.
            ChatState.forwardListeners = listeners;
            Intent intent = new Intent(activity, ForwardActivity.class);
            intent.putExtra("INTENT_KEY_USERID", chatId);
            intent.putExtra("CHAT_LINK_SHOW", true);
            activity.gotoActivity(intent);
        }
    }

    protected void createPresenter() {
        presenter = new MessagePager(this, chatId);
        // Registered with the host activity as a single-element list.
        activity.registerPresenters(Collections.singletonList(presenter));
    }

}
