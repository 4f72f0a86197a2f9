/*
 * Lets the user select messages in a private chat and forward them. loadData creates a
 * CachedMessageLoader that calls onConversationsLoaded with messages grouped by a long key, plus
 * end-of-list and from-cache flags, and these are passed to loadFileList. On the action click,
 * each selected holder's item becomes a ForwardItem before ForwardActivity is started.
 */
package com.melnorix.talkmessage.chat.chatfile;

import android.content.Intent;
import android.os.Bundle;

import app.chat.message3.TextMessage;
import app.chat.type.ChatType;
import app.listener.MessageGroupListener;
import app.message.paging.CachedMessageLoader;

import com.melnorix.talkmessage.chat.conversation.ChatItemHolder;
import com.melnorix.talkmessage.chat.forward.ForwardActivity;
import com.melnorix.talkmessage.chat.forward.ForwardItem;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class PrivateChatFileSelectFragment extends ImageTab implements MessageGroupListener {

    public static PrivateChatFileSelectFragment newInstance(long chatId) {
        PrivateChatFileSelectFragment fragment = new PrivateChatFileSelectFragment();
        Bundle bundle = new Bundle();
        // Same key that initDefaults reads back.
        bundle.putLong("INTENT_KEY_ROOM_ID", chatId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onActionClick() {
        // With nothing selected, only a toast is shown.
        if (adapter.countSelected() == 0)
            ToastUtils.showToastText(activity, getString(2131823143));
        else {
            List<ChatItemHolder> temp = adapter.getSelectedItems();
            ArrayList<ForwardItem> messages = new ArrayList<>();
            // Absent optional values get defaults: edit time -1, count -1, and empty quote and
            // caption. The title is passed twice, and the fourth and fifth arguments are always ""
            // and null.
            for (int i = 0; i < temp.size(); i++)
                messages.add(new ForwardItem(temp.get(i).getItem().getTitle(),
                        temp.get(i).getItem().getFormattedBody(), temp.get(i).getItem().getEditTime().or(-1L),
                        "", null, temp.get(i).getItem().getSender().getEntityId(),
                        temp.get(i).getItem().getSender().getSignature(), temp.get(i).getItem().getSender().getOwner(), temp.get(i).getItem().getTitle(),
                        temp.get(i).getItem().getCount().or(-1), temp.get(i).getItem().getQuote().or(""), temp.get(i).getItem().getCaption().or(""),
                        temp.get(i).getItem().getSender().getState()));
            // Items go through the static ChatState.forwardMessages, not the Intent. Only the user id
            // and the CHAT_FILE_SHOW flag travel as extras.
            ChatState.forwardMessages = messages;
            Intent intent = new Intent(activity, ForwardActivity.class);
            // In a private chat, the chat id travels as INTENT_KEY_USERID.
            intent.putExtra("INTENT_KEY_USERID", chatId);
            intent.putExtra("CHAT_FILE_SHOW", true);
            activity.gotoActivity(intent);
        }
    }

    @Override
    public void onConversationsLoaded(LinkedHashMap<Long, List<TextMessage>> data, boolean isEnd, boolean isCached) {
        loadFileList(data, isEnd, isCached);
    }

    @Override
    protected void initDefaults() {
        // The arguments must come from newInstance, or getArguments() is null and this throws.
        chatId = getArguments().getLong("INTENT_KEY_ROOM_ID");
        chatType = ChatType.PRIVATE_CHAT;
    }

    @Override
    protected void loadData() {
        // The loader is created here and registered with the host activity.
        loader = new CachedMessageLoader(this, chatId);
        // The loader is built from chatId, so initDefaults must have set it first.
        activity.registerPresenters(Collections.singletonList(loader));
    }

    @Override
    public void onLoadFailed(int errorCode) {}
}
