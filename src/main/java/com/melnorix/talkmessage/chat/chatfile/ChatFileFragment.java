/*
 * Lists a group chat's files through the shared tab base: newInstance puts the room id into the
 * arguments, initDefaults reads it back and fixes the chat type to group chat, and loadData
 * creates a CachedMessagePresenter that is kept as the loader and registered with the host
 * activity. Loaded messages arrive in onConversationsLoaded and go straight to loadFileList. The
 * action button turns the selected rows into ForwardItems, puts them in static ChatState, and
 * opens ForwardActivity for the group.
 */
package com.melnorix.talkmessage.chat.chatfile;

import android.content.Intent;
import android.os.Bundle;

import app.listener.MessageGroupListener;
import app.chat.presenter.session.CachedMessagePresenter;
import app.chat.message3.TextMessage;
import app.chat.type.ChatType;

import com.melnorix.talkmessage.chat.conversation.ChatItemHolder;
import com.melnorix.talkmessage.chat.forward.ForwardActivity;
import com.melnorix.talkmessage.chat.forward.ForwardItem;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class ChatFileFragment extends ImageTab implements MessageGroupListener {

    /**
     * The room id is stored under the same key initDefaults reads, so the fragment has to be
     * created here; otherwise getArguments() is null there.
     */
    public static ChatFileFragment newInstance(long roomId) {
        ChatFileFragment fragment = new ChatFileFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("INTENT_KEY_ROOM_ID", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initDefaults() {
        chatId = getArguments().getLong("INTENT_KEY_ROOM_ID");
        chatType = ChatType.GROUP_CHAT;
    }

    @Override
    protected void loadData() {
        // Passing this as the listener routes results back to onConversationsLoaded and
        // onLoadFailed.
        CachedMessagePresenter presenter = new CachedMessagePresenter(this, chatId);
        this.loader = presenter;
        activity.registerPresenters(Collections.singletonList(presenter));
    }


    @Override
    public void onConversationsLoaded(LinkedHashMap<Long, List<TextMessage>> messages, boolean loadCache, boolean timeout) {
        loadFileList(messages, loadCache, timeout);
    }


    @Override
    public void onLoadFailed(int errorCode) {
    }

    @Override
    protected void onActionClick() {
         // With nothing selected, only a toast is shown and the forward screen is not opened.
         if (adapter.countSelected() == 0) {
                    ToastUtils.showToastText(activity, getString(2131823143));
                    return;
                }
                List<ChatItemHolder> items = adapter.getSelectedItems();
                ArrayList<ForwardItem> messages = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    // Each selected holder's item becomes one ForwardItem; absent optional values
                    // default to -1 for edit time and count, and to empty strings for quote and
                    // caption.
                    messages.add(new ForwardItem(items.get(i).getItem().getTitle(), items.get(i).getItem().getFormattedBody(),
                            items.get(i).getItem().getEditTime().or(-1L), "", null, items.get(i).getItem().getSender().getEntityId(),
                            items.get(i).getItem().getSender().getSignature(), items.get(i).getItem().getSender().getOwner(), items.get(i).getItem().getTitle(), items.get(i).getItem().getCount().or(-1), items.get(i).getItem().getQuote().or(""), items.get(i).getItem().getCaption().or(""), items.get(i).getItem().getSender().getState()));
                }
                // The list travels through static ChatState rather than as an intent extra, so it
                // is assigned before the activity starts; the intent carries only the group id and
                // the show flag.
                ChatState.forwardMessages = messages;
                Intent forwardIntent = new Intent(activity, ForwardActivity.class);
                forwardIntent.putExtra("INTENT_KEY_GROUPID", chatId);
                forwardIntent.putExtra("CHAT_FILE_SHOW", true);
                activity.gotoActivity(forwardIntent);
    }
}
