/*
 * Lets the user select link card messages in a group chat and forward them. A
 * SessionMessagePresenter created in onViewCreated loads the cards and reports back through the
 * MessageListListener callbacks, which pass data to setFiles or errors to showLoadError. When the
 * user forwards, the selected messages are turned into ForwardTarget entries before
 * ForwardActivity is started.
 */
package com.melnorix.talkmessage.chat.chatfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melnorix.talkmessage.chat.forward.ForwardActivity;
import com.melnorix.talkmessage.chat.forward.ForwardTarget;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ToastUtils;

import app.chat.message3.CardItem;
import app.chat.message3.CardMessage;
import app.chat.presenter.session.SessionMessagePresenter;
import app.chat.type.ChatType;
import app.listener.MessageListListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class GroupChatLinkSelectFragment extends AbstractChatFileFragment implements MessageListListener {

    /**
     * Uses the same INTENT_KEY_ROOM_ID key that initPresenter reads back.
     */
    public static GroupChatLinkSelectFragment newInstance(long chatId) {
        GroupChatLinkSelectFragment fragment = new GroupChatLinkSelectFragment();
        Bundle bundle = new Bundle();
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
        chatType = ChatType.GROUP_CHAT;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is built from chatId, so initPresenter must already have set it at this
        // point.
        createPresenter();
    }

    @Override
    protected void onForwardClicked() {
        // With nothing selected, only a toast is shown and nothing is forwarded.
        if (adapter.countSelected() == 0)
            ToastUtils.showToastText(activity, getString(2131823145));
        else {
            List<CardMessage> temp = adapter.getSelectedFiles();
            ArrayList<ForwardTarget> listeners = new ArrayList<>();
            // Each target takes its id, signature, owner and state from the message sender and its
            // label from the first card. get(0) throws if a selected message has no cards.
            for (int i = 0; i < temp.size(); i++)
                listeners.add(new ForwardTarget(temp.get(i).getSender().getEntityId(), temp.get(i).getSender().getSignature(),
                        temp.get(i).getSender().getOwner(), temp.get(i).getCards().get(0).getLabel(),
                        temp.get(i).getSender().getState()));
            // Targets go through the static ChatState.forwardListeners, not the Intent. Only the
            // group id and the CHAT_LINK_SHOW flag travel as extras.
            ChatState.forwardListeners = listeners;
            Intent intent = new Intent(activity, ForwardActivity.class);
            // In a group chat, the chat id is sent under the INTENT_KEY_GROUPID key.
            intent.putExtra("INTENT_KEY_GROUPID", chatId);
            intent.putExtra("CHAT_LINK_SHOW", true);
            activity.gotoActivity(intent);
        }
    }

    protected void createPresenter() {
        presenter = new SessionMessagePresenter(this, chatId);
        // The presenter is registered with the host activity as a one-element list.
        activity.registerPresenters(Collections.singletonList(presenter));
    }
}
